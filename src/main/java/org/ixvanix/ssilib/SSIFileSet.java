/*
 * Groups file entries under a name, type and category, and selects entries with parsed rules. Each
 * FileEntry keeps its type list, source, destination, attributes and include and exclude filters,
 * which are turned from glob patterns into regex strings when added. getMatchFileFileEntrys ties
 * the steps together: getMatchFileSet picks filesets from a name-keyed map by the rule's target
 * and its type or category ops, then getMatchFileEntrys filters each chosen set's entries by type,
 * src or des ops. The results are concatenated. Each match method returns null, not an empty
 * collection, when nothing matches.
 */
package org.ixvanix.ssilib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SSIFileSet {

	/**
	 * Inner, non-static class, so every entry is tied to an enclosing SSIFileSet; the
	 * four-argument addFileEntry creates it and adds it to the list in one step.
	 */
	public class FileEntry {
		public String[] types;
		public String src;
		public String des;
		public String[] attrs;
		public List<String> includeFilters = new ArrayList<String>();
		public List<String> excludeFilters = new ArrayList<String>();
		public FileEntry(String[] type, String src, String des, String[] attr) {
			this.types = type;
			this.src = src;
			this.des = des;
			this.attrs = attr;
		}
		
		/**
		 * Array overloads convert and add each pattern in array order through the single-pattern
		 * versions.
		 */
		public void addIncludeFilter(String[] fileFilters) {
			for(String filter : fileFilters) {
				addIncludeFilter(filter);
			}
		}
		
		public void addExcludeFilter(String[] fileFilters) {
			for(String filter : fileFilters) {
				addExcludeFilter(filter);
			}
		}
		
		public void addIncludeFilter(String filter) {
			// Converts a glob to a regex: dots are escaped first so the later "." and ".*?" are
			// not escaped again. Example: "*.so" becomes ".*?\.so". Other regex metacharacters
			// pass through unescaped.
			filter = filter.replace(".", "\\.").replace("?", ".").replace("*", ".*?");
			includeFilters.add(filter);
		}
		
		/**
		 * Uses the same glob-to-regex conversion as addIncludeFilter, but stores the result in
		 * excludeFilters.
		 */
		public void addExcludeFilter(String filter) {
			filter = filter.replace(".", "\\.").replace("?", ".").replace("*", ".*?");
			excludeFilters.add(filter);
		}
		
		/**
		 * Exact, case-sensitive comparison against each listed type; a null types array throws a
		 * NullPointerException here.
		 */
		public boolean isContainType(String typeStr) {
			for(String type : types) {
				if(type.equals(typeStr)) {
					return true;
				}
			}
			return false;
		}
		
		public boolean isContainAttr(String attrStr) {
			for(String attr : attrs) {
				if(attr.equals(attrStr)) {
					return true;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * Keeps insertion order; getFileEntrys and an op-less getMatchFileEntrys return this list
	 * itself, so callers that modify the result modify the set.
	 */
	public List<FileEntry> fileEntrys = new ArrayList<FileEntry>();
	
	public String name;
	public String type;
	public String category;
	
	public SSIFileSet() {
		
	}
	
	public SSIFileSet(String name) {
		setName(name);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getCategory() {
		return category;
	}
	
	public void addFileEntry(FileEntry fileEntry) {
		fileEntrys.add(fileEntry);
	}
	
	public FileEntry addFileEntry(String[] type, String src, String des, String[] attr) {
		FileEntry fileentry = new FileEntry(type, src, des, attr);
		fileEntrys.add(fileentry);
		return fileentry;
	}
	
	public List<FileEntry> getFileEntrys() {
		return fileEntrys;
	}
	
	/**
	 * Ops run in list order, and each one tests the field named by its left-hand side ("type"
	 * checks the types array, while "src" and "des" check the strings); any other name yields
	 * false. OP_NONE sets the result, an OP_AND that fails ends the loop with false, and an OP_OR
	 * that passes sets true. A passing AND leaves the earlier result unchanged. Example: [type op
	 * passes (NONE), src op fails (AND)] gives true, then false with a break, so the entry is
	 * dropped.
	 */
	public Collection<FileEntry> getMatchFileEntrys(String ruleTarget, List<SSIRuleOp> ruleOps) {
		if(ruleOps == null) {
			return fileEntrys;
		} else {
			Collection<FileEntry> list = null;
			for(FileEntry entry : fileEntrys)  {
				boolean match = false;
				for(SSIRuleOp ruleOp : ruleOps) {
					String lt = ruleOp.getLt();
					boolean m = false;
					if(lt.equals("type")) {
						m = ruleOp.isMatch(entry.types);
					} else if(lt.equals("src")) {
						m = ruleOp.isMatch(entry.src);
					} else if(lt.equals("des")) {
						m = ruleOp.isMatch(entry.des);
					}
					
					if(ruleOp.baseOp == SSIRuleOp.OP_NONE) {
						match = m;
					} else if(ruleOp.baseOp == SSIRuleOp.OP_AND) {
						if(!m) {
							match = m;
							break;
						}
					} else if(ruleOp.baseOp == SSIRuleOp.OP_OR) {
						if(m) {
							match = m;
						}
					}
				}
				
				if(match) {
					if(list == null) {
						list = new ArrayList<FileEntry>();
					}
					list.add(entry);
				}
			}
			
			return list;
		}
	}
	
	/**
	 * With neither a target nor ops, returns the map's live values view. A null target or "*"
	 * takes every fileset, while any other target is looked up by name; an unknown name returns
	 * null at once. Ops then test only "type" or "category", combined by the same NONE/AND/OR
	 * rules as getMatchFileEntrys.
	 */
	public static Collection<SSIFileSet> getMatchFileSet(Map<String, SSIFileSet> filesetMap, String ruleTarget, List<SSIRuleOp> ruleOps) {
		if(ruleTarget == null && ruleOps == null) {
			return filesetMap.values();
		} else {
			Collection<SSIFileSet> targetFilesets = null;
			if(ruleTarget == null || ruleTarget.equals("*")) {
				targetFilesets = filesetMap.values();
			} else {
				SSIFileSet fileSet = filesetMap.get(ruleTarget);
				if(fileSet != null) {
					targetFilesets = new ArrayList<SSIFileSet>();
					targetFilesets.add(fileSet);
				}
			}
			if(targetFilesets == null) {
				return null;
			}
			
			Collection<SSIFileSet> filesets = null;
			if(ruleOps == null) {
				filesets = targetFilesets;
			} else {
				for(SSIFileSet fileset : targetFilesets)  {
					boolean match = false;
					for(SSIRuleOp ruleOp : ruleOps) {
						String lt = ruleOp.getLt();
						boolean m = false;
						if(lt.equals("type")) {
							m = ruleOp.isMatch(fileset.type);
						} else if(lt.equals("category")) {
							m = ruleOp.isMatch(fileset.category);
						}
						
						if(ruleOp.baseOp == SSIRuleOp.OP_NONE) {
							match = m;
						} else if(ruleOp.baseOp == SSIRuleOp.OP_AND) {
							if(!m) {
								match = m;
								break;
							}
						} else if(ruleOp.baseOp == SSIRuleOp.OP_OR) {
							if(m) {
								match = m;
							}
						}
					}
					if(match) {
						if(filesets == null) {
							filesets = new ArrayList<SSIFileSet>();
						}
						filesets.add(fileset);
					}
				}
			}
			
			return filesets;
		}
	}
	
	/**
	 * The rule's target part chooses filesets, and its entry ops filter each one's entries.
	 * Filesets that yield null add nothing, so the result is null only when every set yields null
	 * or no set matched.
	 */
	public static Collection<FileEntry> getMatchFileFileEntrys(Map<String, SSIFileSet> filesets, SSIRule filesetRule) {
		Collection<SSIFileSet> filesetList = SSIFileSet.getMatchFileSet(filesets, filesetRule.getTarget(), filesetRule.getTargetRule());
		Collection<FileEntry> allEntryList = null;
		if(filesetList != null) {
			for(SSIFileSet fs : filesetList) {
				Collection<FileEntry> entryList = fs.getMatchFileEntrys(filesetRule.getEntry(), filesetRule.getEntryRule());
				if(entryList != null) {
					if(allEntryList == null) {
						allEntryList = new ArrayList<FileEntry>();
					}
					allEntryList.addAll(entryList);
				}
			}
		}
		
		return allEntryList;
	}
	
}
