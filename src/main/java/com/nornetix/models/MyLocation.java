/*
 * Empty subclass that gives BaseLocation a type in this model package.
 */
package com.nornetix.models;

import com.quaterex.generalutils.models.BaseLocation;

public class MyLocation extends BaseLocation {

}
