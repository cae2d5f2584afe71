/*
 * Writes XML files into a temporary folder and checks what the package-script parser builds from
 * them: macros of each input method, variables, filesets with their entries and filters, and
 * structures with their procs. It also checks that a script below the required version, or text
 * that is not XML, gives null.
 */
package org.ixvanix.ssilib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SSIParserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private File write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
	
	@Test
	public void parsesPackageScript() throws IOException {
		write("app.xml", "<app><id>org.demo</id></app>");
		// Two inputs must be dropped: GONE, whose xpath source file does not exist, and the input
		// with no name; the expected map below leaves both out.
		File script = write("package.xml", "<ssi version=\"1.10\"><macros>"
				+ "<input name=\"NAME\" method=\"user\" value=\"demo\"/>"
				+ "<input name=\"SEP\" method=\"sysvar\" source=\"OS\" value=\"path.separator\"/>"
				+ "<input name=\"PROJECT\" method=\"sysvar\" source=\"SDK\" value=\"project.path\"/>"
				+ "<input name=\"APP\" method=\"xpath\" source=\"app.xml\" value=\"/app/id\"/>"
				+ "<input name=\"GONE\" method=\"xpath\" source=\"none.xml\" value=\"/app/id\"/>"
				+ "<input method=\"user\" value=\"unnamed\"/>"
				+ "</macros><variables><input name=\"HOME\" value=\"user.home\"/></variables>"
				+ "<filesystem><fileset name=\"libs\" type=\"native\" category=\"runtime\">"
				+ "<fileentry type=\"so,a\" src=\"build\" des=\"lib\" attr=\"exec\"><filter include=\"*.so;lib?.a\" exclude=\"*.debug\"/></fileentry>"
				+ "</fileset></filesystem><action><structure name=\"debian\" format=\"tar\">"
				+ "<proc type=\"copy\" target=\"deb[order=0]\" fileset=\"libs/*[type=so]\" des=\"a,b\">\n\t\tcp ${NAME}\n\t</proc>"
				+ "</structure></action></ssi>");
		SSIData data = new SSIData();
		data.setProperty("project.path", "/work/demo");
		// Script version 1.10 passes the required 1.9 because parts compare as numbers, 10 above
		// 9.
		SSIParser.SSIScript ssi = SSIParser.analisysPackageScript(script, data, "1.9");
		
		Map<String, String> macros = new HashMap<String, String>();
		macros.put("NAME", "demo");
		// The OS source reads the system property path.separator, which equals File.pathSeparator.
		macros.put("SEP", File.pathSeparator);
		macros.put("PROJECT", "/work/demo");
		macros.put("APP", "org.demo");
		assertEquals(macros, ssi.ssiMacro.getMacros());
		assertTrue(ssi.doms.containsKey("app.xml"));
		assertEquals("user.home", ssi.ssiMacro.getVariables().get("HOME"));
		
		SSIFileSet fs = ssi.filesets.get("libs");
		assertEquals("native", fs.getType());
		assertEquals("runtime", fs.getCategory());
		SSIFileSet.FileEntry entry = fs.getFileEntrys().get(0);
		assertArrayEquals(new String[] {"so", "a"}, entry.types);
		assertArrayEquals(new String[] {"exec"}, entry.attrs);
		// Filters split at ';', with '*' becoming '.*?', '?' becoming '.' and the dot escaped, so
		// lib?.a gives lib.\.a.
		assertEquals(Arrays.asList(".*?\\.so", "lib.\\.a"), entry.includeFilters);
		assertEquals(Arrays.asList(".*?\\.debug"), entry.excludeFilters);
		
		SSIStructure structure = ssi.structs.get("debian");
		assertEquals("tar", structure.getFileFormat());
		SSIProc proc = structure.getProcs().get(0);
		assertEquals("copy", proc.getType());
		assertEquals("deb", proc.getTargetRule().get(0).getTarget());
		assertEquals("libs", proc.getFileSetRules().get(0).getTarget());
		assertArrayEquals(new String[] {"a", "b"}, proc.getDes());
		// Content is trimmed of the surrounding newline and tabs, and ${NAME} stays unexpanded in
		// the parsed proc.
		assertEquals("cp ${NAME}", proc.getContent());
	}
	
	@Test
	public void rejectsOlderScriptAndNonXML() throws IOException {
		File script = write("package.xml", "<ssi version=\"1.10\"/>");
		// 1.10 is below the required 1.11, so the script is rejected.
		assertNull(SSIParser.analisysPackageScript(script, new SSIData(), "1.11"));
		assertNull(SSIParser.analisysPackageScript(write("bad.xml", "not xml"), new SSIData()));
	}
}
