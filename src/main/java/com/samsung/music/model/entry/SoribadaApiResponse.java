/*
 * Declares an empty response class with no fields or methods.
 */
package com.samsung.music.model.entry;

public class SoribadaApiResponse {

}
