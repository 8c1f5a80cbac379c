/*
 * Plain data holder pairing an ad resource's id and name with its group and user-set ids and
 * names.
 */
package com.dortatro.ningyou.uitls;

public class AdMatchConfig {
    public int configId;

    public String userSetName;
    public String groupName;

    public String resourceId;
    public String resourceName;

    public int groupId;
    public int userSetId;



}
