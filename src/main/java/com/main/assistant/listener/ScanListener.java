/*
 * It declares no methods, so implementing it requires nothing; it acts only as a marker type.
 */
package com.main.assistant.listener;

public interface ScanListener {
}
