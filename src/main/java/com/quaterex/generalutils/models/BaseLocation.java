package com.quaterex.generalutils.models;

import java.io.Serializable;

/**
 * Base of the app's location models.
 */
public class BaseLocation implements Serializable {
}
