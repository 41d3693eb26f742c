/*
 * Swing frame with a road picture, a lamp panel and four buttons. The lamp colors c1 to c5 are
 * package fields that DrawingWindows sets; LightsPanel paints them as circles. ImagePanel paints
 * the road plus any pedestrians and cars, at offsets read from TrafficEngine's static fields.
 * Button clicks become events E011, E012, E021 and E022, posted to the engine stored in
 * ButtonsEvents. run only requests a repaint, so drawing happens in Swing's paint cycle.
 */
package svet.co;

import TelteDex.ButtonsEvents;

import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.context.StateMachineContextImpl;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class MainWindow extends JFrame implements Runnable, ActionListener {

	static final long serialVersionUID = 0;
	/**
	 * Also overwritten by LightsPanel.paintComponent with that panel's size; setSize in the
	 * constructor reads them before any paint, so the frame gets 800 by 600.
	 */
	private static int width = 800;
	private static int height = 600;

	//цвета
	Color c1 = new Color(0);
	Color c2 = new Color(0);
	Color c3 = new Color(0x00ff00);
	Color c4 = new Color(0xff0000);
	Color c5 = new Color(0);

	ImageIcon roadImg, humanUpImage, humanDownImage, carRightImage,
			carLeftImage;

	public JButton buttonHumanDown, buttonHumanUp, buttonCarLeft, buttonCarRight;

	/**
	 * Each event gets a fresh context; requires ButtonsEvents.init to have stored the engine.
	 */
	public void sendEvent(String eventName) {
		ButtonsEvents.engine.getEventManager().handle(
				new Event(eventName), StateMachineContextImpl.create());
	}

	/**
	 * Sources are compared by identity, so exactly one branch matches a click on these buttons.
	 */
	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == buttonHumanDown ){
			sendEvent(ButtonsEvents.E011);

		}
		if (event.getSource() == buttonHumanUp ){
			sendEvent(ButtonsEvents.E012);
		}
		if (event.getSource() == buttonCarLeft ){
			sendEvent(ButtonsEvents.E021);

		}

		if (event.getSource() == buttonCarRight ){
			sendEvent(ButtonsEvents.E022);
		}
	}

	MainWindow() {
		super("Traffic lights");

		String absPathModel = new File(".").getAbsolutePath();
		String resDir = absPathModel + "\\..\\res\\";

		System.out.println(resDir);

		// Images are loaded from the classpath under /res, not from the computed directory.
		roadImg = new ImageIcon(MainWindow.class.getResource("/res/road.png"));
		humanUpImage = new ImageIcon(MainWindow.class
				.getResource("/res/human_up.png"));
		humanDownImage = new ImageIcon(MainWindow.class
				.getResource("/res/human_down.png"));
		carRightImage = new ImageIcon(MainWindow.class
				.getResource("/res/car_right.png"));
		carLeftImage = new ImageIcon(MainWindow.class
				.getResource("/res/car_left.png"));


		// Prints every system property to standard output.
		System.getProperties().list(System.out);

		Container container = getContentPane();
		// With no layout manager, each child is placed by setBounds in pixel coordinates.
		container.setLayout(null);

		//Road image
		ImagePanel imagePanel = new ImagePanel();
		container.add(imagePanel);
		// ImagePanel's drawing offsets are relative to this 500 by 320 area.
		imagePanel.setBounds(30, 220, 500, 320);
		imagePanel.setBorder(BorderFactory.createEtchedBorder());
		imagePanel.setVisible(true);

		//Traffic lights
		LightsPanel lightsPanel = new LightsPanel();
		container.add(lightsPanel);
		lightsPanel.setBounds(30, 20, 500, 160);
		lightsPanel.setBorder(BorderFactory.createEtchedBorder());
		lightsPanel.setVisible(true);

		//Pedestrian crossing
		JLabel labelPedCross = new JLabel("Pedestrian crossing", JLabel.CENTER);
		labelPedCross.setBounds(30, 540, 500, 20);
		labelPedCross.setBorder(BorderFactory.createEtchedBorder());
		container.add(labelPedCross);

		//Lights for Pedestrians
		JLabel labelLights = new JLabel("Signals for pedestrians", JLabel.CENTER);
		labelLights.setBounds(30, 180, 250, 20);
		labelLights.setBorder(BorderFactory.createEtchedBorder());
		container.add(labelLights);

		//Lights for cars
		JLabel labelLightsCar = new JLabel("Signals for cars", JLabel.CENTER);
		labelLightsCar.setBounds(280, 180, 250, 20);
		labelLightsCar.setBorder(BorderFactory.createEtchedBorder());
		container.add(labelLightsCar);

		//add pedestrian from the bottom button
		JPanel jpHuman = new JPanel();
		container.add(jpHuman);
		jpHuman.setBounds(550, 250, 210, 100);
		jpHuman.setLayout(new GridLayout(2, 1));
		jpHuman.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), "Add pedestrian"));

		buttonHumanDown = new JButton("bottom");
		buttonHumanDown.addActionListener(this);
		buttonHumanDown.setToolTipText("Add pedestrian to the bottom of the road");
		jpHuman.add(buttonHumanDown);
		buttonHumanDown.setVisible(true);

		//add pedestrian from the top button
		buttonHumanUp = new JButton("top");
		buttonHumanUp.addActionListener(this);
		buttonHumanUp.setToolTipText("Add pedestrian to the top of the road");
		jpHuman.add(buttonHumanUp);
		buttonHumanUp.setVisible(true);

		jpHuman.setVisible(true);

		//add car buttons
		JPanel jpCars = new JPanel();
		container.add(jpCars);
		jpCars.setBounds(550, 400, 210, 100);
		jpCars.setLayout(new GridLayout(2, 1));
		jpCars.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), "Add car"));

		buttonCarLeft = new JButton("left");
		buttonCarLeft.addActionListener(this);
		buttonCarLeft.setToolTipText("Add left car to the road");
		jpCars.add(buttonCarLeft);
		buttonCarLeft.setVisible(true);

		buttonCarRight = new JButton("right");
		buttonCarRight.addActionListener(this);
		buttonCarRight.setToolTipText("Add right car to the road");
		jpCars.add(buttonCarRight);
		buttonCarRight.setVisible(true);

		jpCars.setVisible(true);

		// Closing this window exits the JVM, unlike the provider frame, which only disposes.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		setSize(width, height);
		setLocation(100, 100);
		setBackground(Color.WHITE);
		// Fixed size keeps the absolute child positions aligned.
		setResizable(false);

		// Shown at the end of the constructor, that is, when DrawingWindows first loads.
		setVisible(true);
	}

	public void free() {
	}

	public void paint(Graphics graphics) {
		// Paints only the child components.
		super.paintComponents(graphics);
	}

	class LightsPanel extends JPanel {

		private static final long serialVersionUID = 7269465067508865046L;

		public LightsPanel() {
		};

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// With a 500 by 160 panel, car lamps center at x 375, y 26, 80, 133; pedestrian lamps
			// at x 125, y 40 and 120.
			width = this.getWidth();
			height = this.getHeight();
			int radius = 25;
			int diameter = radius*2;
			g.setColor(c1);
			g.fillOval(3*width/4 - radius, height/6 - radius, diameter, diameter);
			g.setColor(c2);
			g.fillOval(3*width/4 - radius, height/2 - radius, diameter, diameter);
			g.setColor(c3);
			g.fillOval(3*width/4 - radius, 5*height/6 - radius, diameter, diameter);

			g.setColor(c4);
			g.fillOval(width/4 - radius, height/4 - radius, diameter, diameter);

			g.setColor(c5);
			g.fillOval(width/4 - radius, 3*height/4 - radius, diameter, diameter);
		}
	}

	class ImagePanel extends JPanel {

		private static final long serialVersionUID = -7150943989162204260L;

		public ImagePanel() {
		};

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			roadImg.paintIcon(this, g, 0, 0);

			// Upward walkers start at y 270 and rise by yup, e.g. yup 100 draws at y 170; downward
			// ones start at y 5. Right-moving cars start at x 0, left-moving ones at x 400.
			if (TrafficEngine.h_up) {
				humanUpImage.paintIcon(this, g, 255, 270 - TrafficEngine.yup);
			}
			if (TrafficEngine.h_down) {
				humanDownImage.paintIcon(this, g, 195, 5 + TrafficEngine.ydown);
			}
			if (TrafficEngine.c_right) {
				carRightImage.paintIcon(this, g, 0 + TrafficEngine.xright, 180);
			}
			if (TrafficEngine.c_left) {
				carLeftImage.paintIcon(this, g, 400 - TrafficEngine.xleft, 90);
			}
		}
	}

	public void run() {

		// repaint only queues a request; painting runs later on the event dispatch thread.
		repaint();
	}

}
