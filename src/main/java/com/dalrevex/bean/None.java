package com.dalrevex.bean;

/**
 * Empty placeholder type for callbacks that carry no data.
 */
public class None {
}
