/*
 * A single private string field with no getter or setter.
 */
package com.garvalix.model;

public class Flag {

    private String flag;
}
