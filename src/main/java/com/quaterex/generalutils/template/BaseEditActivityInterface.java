/*
 * Contract for edit screens that set their own title.
 */
package com.quaterex.generalutils.template;

public interface BaseEditActivityInterface {

    public void setTitle();

}
