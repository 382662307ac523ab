/*
 * One JPush tag or alias request: the action code (JPushManager.ACTION_*), whether it works on the
 * alias or on the tags, and the alias or tags it carries.
 */
package com.dranenia.fybanks.push;

import java.util.Set;

public class TagAliasBean {
    private int action;
    private Set<String> tags;
    private String alias;
    private boolean isAliasAction;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isAliasAction() {
        return isAliasAction;
    }

    public void setAliasAction(boolean aliasAction) {
        isAliasAction = aliasAction;
    }

    @Override
    public String toString() {
        return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias='" + alias + "'"
                + ", isAliasAction=" + isAliasAction + "}";
    }
}
