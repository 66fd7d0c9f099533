package com.p2p.core.network;

/**
 * Stand-in for the P2P SDK's registration answer.
 */
public class RegisterResult {
	public String error_code;
}
