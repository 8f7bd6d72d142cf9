/*
 * Declares an empty request type that carries no fields and no behaviour.
 */
package com.renrelor.apirequest;

public class ShiftRptMetaRequest {

}
