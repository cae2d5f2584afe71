/*
 * Expands a string in two passes: MacroUtil first replaces macros, then MarkupUtil processes
 * markup. When an external Runner is set, lookups go through MacroRunner, which tries local
 * macros, then global macros, then variables resolved through the Runner. Without a Runner, only
 * the local macro map is passed to MacroUtil. Scripts added through addScript pile up into one
 * text, and while it is non-null, markup is handled by a JavaScript markup runner built from it
 * instead of the default SSI markup.
 */
package org.ixvanix.ssilib;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.core.gputil.MacroUtil;
import org.ixvanix.core.gputil.MarkupUtil;

public class SSIMacro {
	/**
	 * External callback that turns a variable's stored value into its final text.
	 */
	public static interface Runner {
		public String getVariable(String variable);
	}
	
	/**
	 * Lookup order: local macros, then global macros, then variables. A variable's stored value is
	 * passed to the Runner, and its answer is returned. Example: if "ARCH" is in neither macro map
	 * and variables maps it to "build.arch", the result is runner.getVariable("build.arch"). It
	 * returns null when nothing resolves.
	 */
	public static class MacroRunner implements MacroUtil.Runner {
		private SSIMacro ssiMacro;
		public MacroRunner(SSIMacro ssiMacro) {
			this.ssiMacro = ssiMacro;
		}
		
		@Override
		public String run(String macro) {
			String value = null;
			if(ssiMacro.getMacros() != null) {
				value = ssiMacro.getMacros().get(macro);
			}
			if(value == null && ssiMacro.getGlobalMacros() != null) {
				value = ssiMacro.getGlobalMacros().get(macro);
			}
			
			if(value == null && ssiMacro.getVariables() != null && ssiMacro.getMacroRunner() != null) {
				value = ssiMacro.getVariables().get(macro);
				if(value != null) {
					value = ssiMacro.getMacroRunner().getVariable(value);
				}
			}
			
			return value;
		}
		
	}
	
	protected final Logger logger = LoggerFactory.getLogger(SSIMacro.class);
	
	private Map<String, String> globalMacros = new HashMap<String, String>();
	private Map<String, String> macros = new HashMap<String, String>();
	private Map<String, String> variables = new HashMap<String, String>();
	private String script;
	
	/**
	 * Bound to this instance and reads the maps through the getters on each call, so maps replaced
	 * later by setMacros and the other setters are still seen.
	 */
	private MacroUtil.Runner macroRunner = new MacroRunner(this);
	private Runner runner = null;
	
	
	/**
	 * Global macros and variables take part only when a Runner is set. The empty check is repeated
	 * after macro expansion because expansion can produce an empty or null string, which is then
	 * returned without markup processing.
	 */
	public String processValue(String src) {
		if(src == null || src.isEmpty()) {
			return src;
		}
		
		// process macros, then markup
		if(runner != null) {
			src = MacroUtil.processMacro(src, macroRunner);
		} else {
			src = MacroUtil.processMacro(src, macros);
		}
		
		if(src == null || src.isEmpty()) {
			return src;
		}
		
		if(getScript() == null) {
			src = MarkupUtil.processDefaultMarkupSSI(src);
		} else {
			src = MarkupUtil.processDefaultMarkup2(src, 
					new MarkupUtil.Runner[] {
							MarkupUtil.getJavaScriptMarkupRunner(getScript()) }
					);
		}
		
		return src;
	}
	
	public void setMacros(Map<String, String> macros) {
		this.macros = macros;
	}
	
	public Map<String, String> getMacros() {
		return macros;
	}
	
	public void setGlobalMacros(Map<String, String> macros) {
		this.globalMacros = macros;
	}
	
	public Map<String, String> getGlobalMacros() {
		return globalMacros;
	}
	
	public void setVariables(Map<String, String> variables) {
		this.variables = variables;
	}
	
	public Map<String, String> getVariables() {
		return variables;
	}
	
	/**
	 * Successive scripts are joined with CRLF, so all of them feed the same JavaScript markup
	 * runner.
	 */
	public void addScript(String script) {
		if(this.script == null) {
			this.script = script;
		} else {
			this.script +="\r\n" + script;
		}
	}
	
	public String getScript() {
		return script;
	}
	
	public void setMacroRunner(Runner runner) {
		this.runner = runner;
	}
	
	public Runner getMacroRunner() {
		return runner;
	}
	
	public void addMacro(String name, String value) {
		macros.put(name, value);
	}
	
	public void removeMacro(String name) {
		macros.remove(name);
	}
	
	public void addVariable(String name, String value) {
		variables.put(name, value);
	}
	
	public void removeVariable(String name) {
		variables.remove(name);
	}
	
	/**
	 * Looks in local macros first, then in variables. A variable's raw value is returned without
	 * the Runner, and global macros are not checked.
	 */
	public String getValue(String name) {
		String value = macros.get(name);
		if(value == null) {
			value = variables.get(name);
		}
		return value;
	}
	
}
