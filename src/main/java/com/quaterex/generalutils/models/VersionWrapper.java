/*
 * Turns the "data" array of a server response into version-tagged wrappers with Gson, then picks
 * the entry that best fits the app's version. getListOfVersions builds the list,
 * getSuitableData(List) keeps the highest version not above currAppVersion, and the String
 * overload runs the two in turn.
 */
package com.quaterex.generalutils.models;

import com.quaterex.generalutils.utils.server.ServerResponseHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class VersionWrapper<T> {
    int version = 0;
    T info;

    public static <X extends VersionWrapper> List<VersionWrapper> getListOfVersions(String data, Class<X> tClass) {
        JsonElement entries = ServerResponseHelper.getJsonObject(data).get("data");
        // A missing "data" key gives null here, so the method returns null rather than an empty
        // list.
        JsonArray entryArray = entries != null ? entries.getAsJsonArray() : null;
        List<VersionWrapper> dataArray = null;
        if (entryArray != null) {
            dataArray = new ArrayList<>(entryArray.size());
            for (int i = 0; i < entryArray.size(); i++) {
                X eachInfo = new Gson().fromJson(entryArray.get(i), tClass);
                if (eachInfo != null) {
                    // Entries that Gson decodes to null are skipped, so the list can be shorter
                    // than the JSON array.
                    dataArray.add(eachInfo);
                }
            }
        }
        return dataArray;
    }

    public static VersionWrapper getSuitableData(List<VersionWrapper> versionWrapperList) {
        int currAppVersion = 1;
        int maxVersion = -1;
        VersionWrapper currAppInfo = null;
        for (int i = 0; versionWrapperList != null && i < versionWrapperList.size(); i++) {
            int eachVersion = versionWrapperList.get(i).getVersion();
            // Example: versions 0, 1 and 2 with currAppVersion 1 select the entry at 1, and 2 is
            // rejected as too new; among equal versions the first wins because the test is strict.
            if (eachVersion > maxVersion && eachVersion <= currAppVersion) {
                maxVersion = eachVersion;
                currAppInfo = versionWrapperList.get(i);
            }
        }
        // Null when the list is null or empty, or every version is above currAppVersion.
        return currAppInfo;
    }

    public static <X extends VersionWrapper> VersionWrapper getSuitableData(String data, Class<X> tClass) {
        return getSuitableData(getListOfVersions(data, tClass));
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}
