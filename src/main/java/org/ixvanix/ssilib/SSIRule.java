/*
 * Parses a rule string of the form target[ops]/entry[ops] into a target name, an entry name and
 * two op lists parsed by SSIRuleOp.parseFullRule. Example: "libs[x]/bin" gives target "libs" with
 * ops parsed from "x", entry "bin" and no entry ops. A missing bracket part leaves its op list
 * null, which callers treat as no condition.
 */
package org.ixvanix.ssilib;

import java.util.List;

public class SSIRule {
	private String target;
	private List<SSIRuleOp> targetRule;
	private String entry;
	private List<SSIRuleOp> entryRule;
	
	public SSIRule(String target, String targetRule, String entry, String entryRule) {
		setRule(target, targetRule, entry, entryRule);
	}
	
	public SSIRule(String targetRuleStr, String entryRuleStr) {
		setRule(targetRuleStr, entryRuleStr);
	}
	
	/**
	 * Parts after the second '/' are ignored, and a '/' inside brackets also splits the string.
	 */
	public SSIRule(String fullRuleStr) {
		String[] rules = fullRuleStr.split("/");
        if(rules != null) {
        	int len = rules.length;
        	String targetRuleStr = len>0?rules[0]:null;
        	String entryRuleStr = len>1?rules[1]:null;
			setRule(targetRuleStr, entryRuleStr);
        }
	}
	
	/**
	 * Examples: "a[b]" gives ["a","b"], "a[b" gives ["a"], "a" gives ["a"], and text after ']' is
	 * dropped. "[b]" gives target "", which is the empty string, not null, so callers do not treat
	 * it as absent.
	 */
	private String[] parseRule(String ruleStr) {
		if(ruleStr == null) {
			return null;
		}
		
		// (?<cn>.*?)\\[(?<rs>.*?)\\]
		int startIdx = ruleStr.indexOf('[');
		if(startIdx < 0) {
			return new String[] {ruleStr};
		} else {
			String target = ruleStr.substring(0, startIdx);
			
			int endIdx = ruleStr.indexOf(']', startIdx);
			if(endIdx < 0) {
				return new String[] {target};
			} else {
				String rule = ruleStr.substring(startIdx+1, endIdx);
				return new String[] {target, rule};
			}
		}
	}
	
	public void setRule(String targetRuleStr, String entryRuleStr) {
		String[] rules = parseRule(targetRuleStr);
		String target = null;
		String targetRule = null;
		if(rules != null) {
        	int len = rules.length;
        	target = len > 0?rules[0]:null;
        	targetRule = len > 1?rules[1]:null;
        }
		
		rules = parseRule(entryRuleStr);
		String entry = null;
		String entryRule = null;
		if(rules != null) {
        	int len = rules.length;
        	entry = len > 0?rules[0]:null;
        	entryRule = len > 1?rules[1]:null;
        }
		
		setRule(target, targetRule, entry, entryRule);
		
	}
	
	/**
	 * A null op string leaves its list null rather than empty.
	 */
	public void setRule(String target, String targetRule, String entry, String entryRule) {
		this.target = target;
		this.targetRule =  targetRule != null?SSIRuleOp.parseFullRule(targetRule):null;
		this.entry = entry;
		this.entryRule = entryRule != null?SSIRuleOp.parseFullRule(entryRule):null;
	}
	
	public String getTarget() {
		return target;
	}
	
	public List<SSIRuleOp> getTargetRule() {
		return targetRule;
	}
	
	public String getEntry() {
		return entry;
	}
	
	public List<SSIRuleOp> getEntryRule() {
		return entryRule;
	}
	
}
