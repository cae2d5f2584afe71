package org.ixvanix.ssilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SSIMacroTest {
	
	@Test
	public void processValueExpandsMacrosThenMarkup() {
		SSIMacro macro = new SSIMacro();
		// Null in gives null out and empty gives empty, with no macros set.
		assertNull(macro.processValue(null));
		assertEquals("", macro.processValue(""));
		
		macro.addMacro("NAME", "ab");
		macro.getGlobalMacros().put("ARCH", "arm64");
		macro.addVariable("HOME", "user.home");
		// without a Runner only local macros expand, then the default markup
		assertEquals("ab-6-${ARCH}-${HOME}", macro.processValue("${NAME}-{%2*3%}-${ARCH}-${HOME}"));
		
		// with a Runner, global macros too, and a variable's value is handed to the Runner
		macro.setMacroRunner(variable -> "<" + variable + ">");
		// ${NONE} has no macro or variable, so it stays as written.
		assertEquals("ab arm64 <user.home> ${NONE}", macro.processValue("${NAME} ${ARCH} ${HOME} ${NONE}"));
		
		macro.addScript("function up(s) { return s.toUpperCase(); }");
		// Macros expand before markup, so the function gets 'ab' and returns "AB".
		assertEquals("libAB.so", macro.processValue("lib{%up('${NAME}')%}.so"));
	}
}
