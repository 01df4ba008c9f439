package com.taltanix.custombus.entity;

import java.io.Serializable;

/**
 * A stop on a custom bus order's route, as CbBusOrder lists them.
 */
public class Station implements Serializable {
}
