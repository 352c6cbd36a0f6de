package com.obnomex.ui;

/**
 * Signals that an entity cannot be added because the unlicensed version
 * limits how many of that entity are allowed.
 */
public class MaxEntityException extends Exception {

}
