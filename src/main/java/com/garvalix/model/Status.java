/*
 * A single private string, status, with no getter or setter.
 */
package com.garvalix.model;

public class Status {

    private String status;
}
