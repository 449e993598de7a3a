/*
 * A common Serializable base with a fixed serialVersionUID; it declares nothing else.
 */
package com.main.assistant.data.model;

import java.io.Serializable;

public class BaseClase implements Serializable {
    private static final long serialVersionUID = 1L;

}
