/*
 * Keeps the whole string it is given as its text and returns it unchanged from getValue, bypassing
 * Capture's index and length window, while the success flag records whether the group took part in
 * a match.
 */
package com.belvovio.metadata.internal.interop.ms.System.Text.RegularExpressions;

public class Group extends Capture {
	private boolean success;
	private String text;
    protected String pattern;
	private String groupName;
    protected int groupIndex = 0;
    
    /**
     * Shared unsuccessful group with empty text; MatchCollection returns it for out-of-range
     * indexes and for groups that captured nothing.
     */
    static Group EMPTY = new Group("", false);
    
    public Group(String substring, boolean success){
    	this(substring, "", success);
    }
    
    Group(String substring, String pattern, boolean success){
    	super(substring);
    	this.text = substring;
    	this.success = success;
    	this.pattern = pattern;
    }
    
    /**
     * MatchCollection passes the full match text as the second argument and the group's
     * sub-pattern as the third.
     */
    public Group(String value, String substring, String pattern, boolean success, int groupIndex){
    	super(value);
    	this.text = value;
    	this.success = success;
    	this.groupIndex = groupIndex;
    	this.groupName = substring;
    	this.pattern = pattern;
    }
    
    public boolean isSuccess(){
    	return success;
    }
    
    @Override
    public String getValue(){
    	return text;
    }
}
