package com.obrivio.unimod.runtime.config;

import com.obrivio.unimod.runtime.StateMachineConfig;
import com.obrivio.unimod.runtime.StateMachineConfigManager;
import com.obrivio.unimod.runtime.StateMachinePath;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a config of its own for each path, so one machine nested in several places runs apart
 * in each.
 */
public class DistinguishConfigManager implements StateMachineConfigManager {

	private Map<StateMachinePath, StateMachineConfig> configs = new HashMap<StateMachinePath, StateMachineConfig>();

	public StateMachineConfig getConfig(StateMachinePath path) {
		return configs.get(path);
	}

	public void setConfig(StateMachinePath path, StateMachineConfig config) {
		configs.put(path, config);
	}
}
