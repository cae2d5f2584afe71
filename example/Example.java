/*
 * Sets SDK data to the script's folder and an out folder under it, then parses the script. It
 * prints the macro map, the entries that the second argument's rule selects across all filesets,
 * and each structure's procs whose target rule accepts the third argument, with destinations and
 * content macro-processed.
 */
import java.io.File;
import java.util.Collection;
import java.util.List;

import org.ixvanix.ssilib.SSIData;
import org.ixvanix.ssilib.SSIFileSet;
import org.ixvanix.ssilib.SSIMacro;
import org.ixvanix.ssilib.SSIParser;
import org.ixvanix.ssilib.SSIProc;
import org.ixvanix.ssilib.SSIRule;
import org.ixvanix.ssilib.SSIStructure;

/**
 * Parses a package script, prints its macros, the file entries that a rule selects and the procs
 * that a target runs. Arguments: SCRIPT FILESET-RULE TARGET.
 */
public class Example {
	public static void main(String[] args) {
		File scriptFile = new File(args[0]);
		// Taken from the absolute form, since a bare name such as package.xml has no parent and
		// getParentFile would give null.
		File folder = scriptFile.getAbsoluteFile().getParentFile();
		SSIData data = new SSIData();
		data.setProperty("project.path", folder.getPath());
		data.setProperty("project.output.path", new File(folder, "out").getPath());
		
		SSIParser.SSIScript script = SSIParser.analisysPackageScript(scriptFile, data);
		if(script == null) {
			System.out.println("not a package script: " + args[0]);
			return;
		}
		SSIMacro macro = script.ssiMacro;
		System.out.println("macros: " + macro.getMacros());
		
		System.out.println("entries of " + args[1] + ":");
		// Null when the rule selects nothing, hence the check below.
		Collection<SSIFileSet.FileEntry> entries = SSIFileSet.getMatchFileFileEntrys(script.filesets, new SSIRule(args[1]));
		if(entries != null) {
			for(SSIFileSet.FileEntry entry : entries) {
				System.out.println("  " + entry.src + " -> " + entry.des);
			}
		}
		
		System.out.println("procs for " + args[2] + ":");
		for(SSIStructure structure : script.structs.values()) {
			List<SSIProc> procs = structure.getProcs();
			// Counted by index because the position is passed as the proc's order, which a target
			// rule such as order!=0 tests.
			for(int order = 0; order < procs.size(); order++) {
				SSIProc proc = procs.get(order);
				if(proc.matchTarget(args[2], structure.getFileFormat(), order)) {
					System.out.println("  " + structure.getName() + " #" + order + " " + proc.getType());
					if(proc.getDes() != null) {
						for(String des : proc.getDes()) {
							System.out.println("    des: " + macro.processValue(des));
						}
					}
					System.out.println("    content: " + macro.processValue(proc.getContent()));
				}
			}
		}
	}
}
