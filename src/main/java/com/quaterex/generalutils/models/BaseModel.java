/*
 * Contract for serializable models that expose JSON text, a unique id and search-string matching.
 */
package com.quaterex.generalutils.models;

import java.io.Serializable;

public interface BaseModel extends Serializable {

    public String getJsonString();

    public String getUniqueId();

    public boolean containSearchString(String searchString);

}
