/*
 * Reads an XML build script into an SSIScript in four passes: macro inputs, variable inputs,
 * filesets with their file entries and filters, and structures with their procs. Macro values come
 * from XPath lookups in other XML files (cached in doms), from OS separators, from SSIData
 * properties, or straight from the element. Variables are stored raw for later resolution through
 * SSIMacro. It returns null when the file cannot be read or its version is lower than the required
 * one, and skips elements that are not DOM Elements.
 */
package org.ixvanix.ssilib;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.core.gputil.VersionUtil;
import org.ixvanix.core.gputil.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SSIParser {
	protected final Logger logger = LoggerFactory.getLogger(SSIParser.class);
	/**
	 * Result container. Filesets and structures are keyed by their name attribute, so a later
	 * element with the same name replaces an earlier one. doms caches extra XML documents by their
	 * source attribute.
	 */
	public static class SSIScript {
		public SSIMacro ssiMacro = new SSIMacro();
		public Map<String, SSIFileSet> filesets = new HashMap<String, SSIFileSet>();
		public Map<String, SSIStructure> structs = new HashMap<String, SSIStructure>();
		public Map<String, Document> doms = new HashMap<String, Document>();
	}
	
	public static SSIScript analisysPackageScript(File sbiBuildConfFile, SSIData data, String requireVersion) {
		Document sbiDoc = XMLUtil.readXML(sbiBuildConfFile);
		if(sbiDoc == null) {
			return null;
		}
		
		// A script with no version attribute is rejected whenever a version is required. A
		// negative comparison result means the script is older than required.
		if(requireVersion != null && !requireVersion.isEmpty()) {
			String version = XMLUtil.getDOMValue(sbiDoc,  "/ssi/@version");
			if(version == null || VersionUtil.compareVersion(version, requireVersion) < 0) {
				return null;
			}
		}
		
		SSIScript ssi = new SSIScript();
		
		// An input needs a non-empty name. Only the methods "xpath", "sysvar" and "user" produce a
		// value, and an input whose value stays null adds no macro. A later input with the same
		// name overwrites the earlier one.
		NodeList inputNodes = XMLUtil.getDOMNodes(sbiDoc, "/ssi/macros/input");
        for(int i = 0; i < inputNodes.getLength(); i++ ) {
            Node inputNode = inputNodes.item(i);
            if(inputNode instanceof Element)
			{
				Element elem = (Element)inputNode;
				String name = elem.getAttribute("name");
				if(name != null && !name.isEmpty())
				{
					String value = null;
					
					String method = elem.getAttribute("method");
					// DOM getAttribute returns "" for a missing attribute, so these equals calls
					// do not meet null.
					if(method.equals("xpath"))
					{
						// The source is read once, relative to the script's folder.
						Document dom = ssi.doms.computeIfAbsent(elem.getAttribute("source"),
								source -> XMLUtil.readXML(new File(sbiBuildConfFile.getParentFile(), source)));
						// HashMap.computeIfAbsent stores nothing when readXML returns null, so a
						// source that cannot be read is tried again by each input that names it.
						if(dom != null)
						{
							value = XMLUtil.getDOMValue(dom, elem.getAttribute("value"));
						}
					}
					else if(method.equals("sysvar"))
					{
						String source = elem.getAttribute("source");
						String varName = elem.getAttribute("value");
						// Only the two separator names are known for OS; any other name leaves the
						// value null.
						if(source.equals("OS"))
						{
							if(varName.equals("dir.separator"))
							{
								value = File.separator;
							}
							else if(varName.equals("path.separator"))
							{
								value = File.pathSeparator;
							}
						}
						else if(source.equals("SDK"))
						{
							// Each of the eight known SDK names reads the SSIData property of the
							// same name; the cast makes a non-String property throw
							// ClassCastException. Unknown names add no macro.
							if(varName.equals("ssi.path"))
							{
								value = (String)data.getProperty(varName);
							}
							else if(varName.equals("build.options"))
							{
								value = (String)data.getProperty(varName);
							}
							else if(varName.equals("project.path"))
							{
								value = (String)data.getProperty(varName);
							}
							else if(varName.equals("project.output.path"))
							{
								value = (String)data.getProperty(varName);
							}
							else if(varName.equals("build.config"))
							{
								value = (String)data.getProperty(varName);
							}
							else if(varName.equals("build.arch"))
							{
								value = (String)data.getProperty(varName);
							}
							else if(varName.equals("app.id"))
							{
								value = (String)data.getProperty(varName);
							}
							else if(varName.equals("app.type"))
							{
								value = (String)data.getProperty(varName);
							}
						}
					}
					else if(method.equals("user"))
					{
						value = elem.getAttribute("value");
					}
					
					if(value != null)
					{
						ssi.ssiMacro.addMacro(name, value);
					}
				}
				
			}
		}
        
        // Entries with an empty value are skipped. Values are stored unresolved, and SSIMacro
        // later passes them to its Runner.
        inputNodes = XMLUtil.getDOMNodes(sbiDoc, "/ssi/variables/input");
        for(int i = 0; i < inputNodes.getLength(); i++ ) {
            Node inputNode = inputNodes.item(i);
            if(inputNode != null && inputNode instanceof Element) {
            	Element elem = (Element)inputNode;
            	String name = elem.getAttribute("name");
            	if(name != null && !name.isEmpty()) {
            		String value = elem.getAttribute("value");
            		if(value != null && !value.isEmpty()) {
            			ssi.ssiMacro.addVariable(name, value);
            		}
            	}
            }
        }
        
		NodeList filesetNodes = XMLUtil.getDOMNodes(sbiDoc, "/ssi/filesystem/fileset");
        for(int i = 0; i < filesetNodes.getLength(); i++ ) {
            Node fileset = filesetNodes.item(i);
            if(fileset != null && fileset instanceof Element) {
            	SSIFileSet fs = new SSIFileSet();

            	fs.setName(((Element)fileset).getAttribute("name"));
            	fs.setType(((Element)fileset).getAttribute("type"));
            	fs.setCategory(((Element)fileset).getAttribute("category"));
            	
            	NodeList fileentrys = XMLUtil.getDOMNodes((Element)fileset, "fileentry");
            	for(int j = 0; j < fileentrys.getLength(); j++ ) {
            		Node fileentryNode = fileentrys.item(j);
            		if(fileentryNode != null && fileentryNode instanceof Element) {
            			String type = ((Element)fileentryNode).getAttribute("type");
            			// Entries without a type are skipped. Types and attributes are split on
            			// commas, and a missing attr gives a one-element array holding "" because
            			// "".split(",") returns [""].
            			if(type != null && !type.isEmpty()) {
            			
	            			String src = ((Element)fileentryNode).getAttribute("src");
	            			
	            			
	            			String des = ((Element)fileentryNode).getAttribute("des");
	            			String attr = ((Element)fileentryNode).getAttribute("attr");
	            			
	            			SSIFileSet.FileEntry fileentry = fs.addFileEntry(type.split(","), src, des, attr.split(","));
	            			
	            			// Each filter element may carry semicolon-separated include and
	            			// exclude glob lists, which FileEntry turns into regex strings.
	            			NodeList filters = XMLUtil.getDOMNodes((Element)fileentryNode, "filter");
	            			for(int k = 0; k < filters.getLength(); k++ ) {
	            				Node filterNode = filters.item(k);
	            				if(filterNode instanceof Element) {
	            					Element elem = (Element)filterNode;
	            					
	            					String include = elem.getAttribute("include");
	            					if(include != null && !include.isEmpty()) {
	            						String[] includes = include.split(";");
	            						fileentry.addIncludeFilter(includes);
	            					}
	            					
	            					String exclude = elem.getAttribute("exclude");
	            					if(exclude != null && !exclude.isEmpty()) {
	            						String[] excludes = exclude.split(";");
	            						fileentry.addExcludeFilter(excludes);
	            					}
	            				}
	            			}
            			}
            		}
            	}
            	
            	// A fileset without a name attribute is stored under the key "".
            	ssi.filesets.put(fs.getName(), fs);
            }
        }
        
        NodeList structNodes = XMLUtil.getDOMNodes(sbiDoc, "/ssi/action/structure");
        for(int i = 0; i < structNodes.getLength(); i++ ) {
            Node struct = structNodes.item(i);
            if(struct != null && struct instanceof Element) {
            	SSIStructure structure = new SSIStructure();
            	structure.setName(((Element)struct).getAttribute("name"));
            	structure.setFileFormat(((Element)struct).getAttribute("format"));
            	
            	NodeList procList = XMLUtil.getDOMNodes((Element)struct, "proc");
            	for(int j = 0; j < procList.getLength(); j++ ) {
            		Node procNode = procList.item(j);
            		if(procNode != null && procNode instanceof Element) {
	            		Element elem = (Element)procNode;
	            		SSIProc proc = new SSIProc();
	            		String type = elem.getAttribute("type");
	            		proc.setType(type);
	            		
	            		// Splitting "" gives [""], which the empty check skips, so a proc with no
	            		// target gets no target rules and matchTarget then accepts any target.
	            		String target = elem.getAttribute("target");
	            		String[] targetRules = target.split(",");
	            		for(String rule : targetRules) {
	            			if(!rule.isEmpty()) {
	            				proc.addTargetRule(rule);
	            			}
	            		}
	            		
	            		String fileset = elem.getAttribute("fileset");
	            		String[] filesetRules = fileset.split(",");
	            		for(String rule : filesetRules) {
	            			if(!rule.isEmpty()) {
	            				proc.addFileSetRule(rule);
	            			}
	            		}
	            		
	            		
	            		String src = elem.getAttribute("src");
	            		proc.setSrc(src);
	            		
	            		
	            		String des = elem.getAttribute("des");
	            		// des stays null unless the attribute is non-empty.
	            		if(des != null && !des.isEmpty()) {
	            			proc.setDes(des.split(","));
	            		}
	            		
	            		String script = elem.getAttribute("transscript");
	            		proc.setTransScript(script);
	            		
	            		String echo = elem.getAttribute("echo");
	            		proc.setEcho(echo);
	            		
	            		String require = elem.getAttribute("require");
	            		proc.setRequire(require);
	            		
	            		// getTextContent joins the text of all descendant nodes; it is stored
	            		// trimmed.
	            		String text = elem.getTextContent();
	            		proc.setContent(text.trim());
	            		
	            		structure.addProc(proc);
            		}
            		
            	}
            	
            	ssi.structs.put(structure.getName(), structure);
            }
        }
        
        
        
        return ssi;
	}
	
	/**
	 * Same parse without a version check.
	 */
	public static SSIScript analisysPackageScript(File sbiBuildConfFile, SSIData data) {
		return analisysPackageScript(sbiBuildConfFile, data, null);
	}
	
}
