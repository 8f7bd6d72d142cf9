/*
 * Empty class with no fields or methods, so it carries no error data.
 */
package com.renrelor.api;

public class APIError{
}
