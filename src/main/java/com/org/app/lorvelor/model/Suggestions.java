package com.org.app.lorvelor.model;

/**
 * Body of searchList. No caller reads it.
 */
public class Suggestions {

}
