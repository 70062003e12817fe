/*
 * Stand-in for the com.json library's exception: what the project's code catches when a JSON text
 * cannot be read. The work is done by the platform's org.json.
 */
package com.json;

public class JsonException extends Exception {

	public JsonException(String message) {
		super(message);
	}
}
