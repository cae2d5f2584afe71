/*
 * Stand-in for the maker's utility library (org.ixvanix.core.gputil), which can't be had here:
 * only the members that ssilib calls. JavaScript markup is evaluated by the javax.script engine
 * that nashorn-core serves.
 */
package org.ixvanix.core.gputil;

import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class MarkupUtil {
	public static interface Runner {
		/**
		 * The markup's replacement, or null when this runner can't evaluate it.
		 */
		public String run(String markup);
	}
	
	// {% and %}, since values live in XML attributes where '<' can't stand
	private static final Pattern MARKUP = Pattern.compile("\\{%(.*?)%\\}", Pattern.DOTALL);
	
	/**
	 * Hands the trimmed text of each {%...%} to the runners in order and puts the first non-null
	 * answer in place of the whole markup; a markup that no runner answers stays as written.
	 */
	public static String processDefaultMarkup2(String src, Runner[] runners) {
		return MacroUtil.replace(src, MARKUP, markup -> {
			for(Runner runner : runners) {
				String value = runner.run(markup.trim());
				if(value != null) {
					return value;
				}
			}
			return null;
		});
	}
	
	public static String processDefaultMarkupSSI(String src) {
		return processDefaultMarkup2(src, new Runner[] { getJavaScriptMarkupRunner(null) });
	}
	
	/**
	 * Evaluates each markup as a JavaScript expression in one engine, in which script (if any) was
	 * evaluated first so that its functions can be called. The engine starts at the first markup.
	 */
	public static Runner getJavaScriptMarkupRunner(final String script) {
		return new Runner() {
			private ScriptEngine engine;
			
			@Override
			public String run(String markup) {
				try {
					if(engine == null) {
						engine = new ScriptEngineManager().getEngineByName("javascript");
						if(script != null) {
							engine.eval(script);
						}
					}
					return String.valueOf(engine.eval(markup));
				} catch(ScriptException e) {
					return null;
				}
			}
		};
	}
}
