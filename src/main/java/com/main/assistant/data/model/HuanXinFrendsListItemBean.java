/*
 * Adds no fields of its own; all data comes from BaseClase.
 */
package com.main.assistant.data.model;

public class HuanXinFrendsListItemBean extends BaseClase {

    private static final long serialVersionUID = 1L;
}
