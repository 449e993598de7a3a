/*
 * Has no fields or methods, so instances carry no data.
 */
package com.main.assistant.data.model;

public class Visa_Handle_Bean {

}
