package org.ixvanix.ssilib;

import java.util.ArrayList;
import java.util.List;

public class SSIRuleOp {
	public static final int OP_NONE = 0;
	public static final int OP_AND = 1;
	public static final int OP_OR = 2;
	
	/**
	 * How this op joins the result of the ops before it.
	 */
	public int baseOp;
	private String lt;
	private String rt;
	private boolean not;
	
	private SSIRuleOp(int baseOp, String lt, String rt, boolean not) {
		this.baseOp = baseOp;
		this.lt = lt;
		this.rt = rt;
		this.not = not;
	}
	
	/**
	 * Splits the text between the brackets, such as "type=so|type=a&des!=lib", at each '&' and
	 * '|'. The first op joins with OP_NONE, one after '&' with OP_AND, one after '|' with OP_OR.
	 * Each op is "lt=rt" or "lt!=rt"; a piece with no '=' is left out.
	 */
	public static List<SSIRuleOp> parseFullRule(String rule) {
		List<SSIRuleOp> ruleOps = new ArrayList<SSIRuleOp>();
		// The lookahead keeps each '&' or '|' at the front of the next piece: "a=1|b=2&c!=3" gives
		// "a=1", "|b=2", "&c!=3".
		for(String piece : rule.split("(?=[&|])")) {
			int baseOp = OP_NONE;
			if(piece.startsWith("&")) {
				baseOp = OP_AND;
				piece = piece.substring(1);
			} else if(piece.startsWith("|")) {
				baseOp = OP_OR;
				piece = piece.substring(1);
			}
			
			int eqIdx = piece.indexOf('=');
			if(eqIdx >= 0) {
				// The eqIdx > 0 guard keeps a piece that starts with '=' from reading charAt(-1).
				boolean not = eqIdx > 0 && piece.charAt(eqIdx-1) == '!';
				String lt = piece.substring(0, not?eqIdx-1:eqIdx).trim();
				String rt = piece.substring(eqIdx+1).trim();
				// The first op kept always joins with OP_NONE, even after a leading '&' or a
				// dropped piece.
				ruleOps.add(new SSIRuleOp(ruleOps.isEmpty()?OP_NONE:baseOp, lt, rt, not));
			}
		}
		return ruleOps;
	}
	
	public String getLt() {
		return lt;
	}
	
	/**
	 * For "=", true when value equals rt; for "!=", true when it does not.
	 */
	public boolean isMatch(String value) {
		// rt.equals(null) is false, so a null value meets only "!=".
		return rt.equals(value) != not;
	}
	
	/**
	 * For "=", true when any value equals rt; for "!=", true when none does.
	 */
	public boolean isMatch(String[] values) {
		// A null array counts as one null value: "=" fails and "!=" holds.
		if(values == null) {
			return isMatch((String)null);
		}
		for(String value : values) {
			if(rt.equals(value)) {
				return !not;
			}
		}
		return not;
	}
}
