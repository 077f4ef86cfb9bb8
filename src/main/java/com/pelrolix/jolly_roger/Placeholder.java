/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.pelrolix.jolly_roger;

public final class Placeholder {

}
