/*
 * Holds one processing step of a structure: its type, source, destination list, transform script,
 * echo text, requirement, trimmed content, and two rule lists built from rule strings through
 * SSIRule. matchTarget decides from the target rules whether the step applies to a given target
 * name, type and order.
 */
package org.ixvanix.ssilib;

import java.util.ArrayList;
import java.util.List;

public class SSIProc {
	public String type;
	private String src;
	private String[] des;
	private String transScript;
	private String echoText;
	private String require;
	private List<SSIRule> targetRules = new ArrayList<SSIRule>();
	private List<SSIRule> filesetRules = new ArrayList<SSIRule>();
	private String content;
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	public void addTargetRule(String ruleStr) {
		targetRules.add(new SSIRule(ruleStr));
	}
	
	public void addTargetRule(String[] rules) {
		for(String rule : rules) {
			addTargetRule(rule);
		}
	}
	
	public List<SSIRule> getTargetRule() {
		return targetRules;
	}
	
	public void setSrc(String src) {
		this.src = src;
	}
	
	public String getSrc() {
		return src;
	}
	
	public void setDes(String[] des) {
		this.des = des;
	}
	
	public String[] getDes() {
		return des;
	}
	
	public void setTransScript(String transScript) {
		this.transScript = transScript;
	}
	
	public String getTransScript() {
		return transScript;
	}
	
	/**
	 * With no rules, it returns true. For each rule, a named target must equal the given target or
	 * false is returned at once. Ops then test "type" or the order as a decimal string, combined
	 * as NONE sets, a failed AND returns false, and a passed OR sets true. The result carries from
	 * one rule to the next, and a rule with neither target nor ops leaves it unchanged. Example:
	 * target "app" against rule target "lib" returns false before any op runs.
	 */
	public boolean matchTarget(String target, String type, int order) {
		if(targetRules == null || targetRules.isEmpty()) {
			return true;
		}
		
		boolean match = false;
		for(SSIRule rule : targetRules) {
			
			String ruleTarget = rule.getTarget();
			if(ruleTarget != null) {
				match = ruleTarget.equals(target);
				if(!match) {
					return match;
				}
			}
			
			List<SSIRuleOp> ruleOps = rule.getTargetRule();
			if(ruleOps != null) {
				for(SSIRuleOp ruleOp : ruleOps) {
					String lt = ruleOp.getLt();
					boolean m = false;
					if(lt.equals("type")) {
						m = ruleOp.isMatch(type);
					} else if(lt.equals("order")) {
						m = ruleOp.isMatch(String.valueOf(order));
					}
					
					if(ruleOp.baseOp == SSIRuleOp.OP_NONE) {
						match = m;
					} else if(ruleOp.baseOp == SSIRuleOp.OP_AND) {
						if(!m) {
							match = m;
							return match;
						}
					} else if(ruleOp.baseOp == SSIRuleOp.OP_OR) {
						if(m) {
							match = m;
						}
					}
				}
			}
		}

		return match;
	}
	
	public void addFileSetRule(String rule) {
		filesetRules.add(new SSIRule(rule));
	}
	
	public void addFileSetRule(String[] rules) {
		for(String rule : rules) {
			addFileSetRule(rule);
		}
	}
	
	public List<SSIRule> getFileSetRules() {
		return filesetRules;
	}
	
	public void setEcho(String echoText) {
		this.echoText = echoText;
	}
	
	public String getEcho() {
		return echoText;
	}
	
	public void setRequire(String require) {
		this.require = require;
	}
	
	public String getRequire() {
		return require;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	
}
