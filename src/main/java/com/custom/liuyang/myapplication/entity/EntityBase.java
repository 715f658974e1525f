/*
 * Common base of every entity here, carrying a private int id without accessors.
 */
package com.custom.liuyang.myapplication.entity;

public class EntityBase {

    private int id;
}
