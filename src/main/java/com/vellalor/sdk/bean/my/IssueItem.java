/*
 * One help question with its answer, as the platform lists them.
 */
package com.vellalor.sdk.bean.my;

public class IssueItem {
    public int id;
    public String title;
    /**
     * HTML text.
     */
    public String answer;
}
