/*
 * Empty subclass of SignInActivity, so every behavior is inherited unchanged.
 */
package solvira.view;

import solvira.account.SignInActivity;

public class SignInView extends SignInActivity
{
}
