/*
 * Empty class declaring no fields, constructors or methods.
 */
package com.main.assistant.tools;

public class ToolsMarker {
}
