/*
 * Plain serializable beans with no logic of their own. TracksBean holds one MatchBean and a raw
 * list, and MatchBean holds the ids and names of the matched configuration, each reached through a
 * getter and setter pair.
 */
package com.nr.admodule.core.ads;

import java.io.Serializable;
import java.util.List;

/**
 * A/B test tracks of an ad unit: the configuration the user matched, and the ones not matched as
 * they came.
 */
public class TracksBean implements Serializable {

    private MatchBean match;
    /**
     * Entries are untyped Objects and there is no setter; the list is null until the field is set.
     */
    private List<Object> notMatchList;

    public MatchBean getMatch() {
        return match;
    }

    public void setMatch(MatchBean match) {
        this.match = match;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show in this bean.
     */
    public List<Object> getNotMatchList() {
        return notMatchList;
    }

    /**
     * Also Serializable, since a serialized TracksBean writes its match along with it; all its
     * fields are ints and Strings.
     */
    public static class MatchBean implements Serializable {
        /**
         * The int ids read 0 when never set, and the String fields read null.
         */
        private int confId;
        private int userSetId;
        private int groupId;
        private String userSetName;
        private String groupName;
        private String resourceId;
        private String resourceName;

        public int getConfId() {
            return confId;
        }

        public void setConfId(int confId) {
            this.confId = confId;
        }

        public int getUserSetId() {
            return userSetId;
        }

        public void setUserSetId(int userSetId) {
            this.userSetId = userSetId;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getUserSetName() {
            return userSetName;
        }

        public void setUserSetName(String userSetName) {
            this.userSetName = userSetName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }
    }
}
