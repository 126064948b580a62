/*
 * Empty abstract base type that AdLoader extends; it declares no members.
 */
package solvira.a.a;

public abstract class AdLoader2 {

}
