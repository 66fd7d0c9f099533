package com.p2p.core;

/**
 * Stand-in for the P2P SDK's call callbacks (the app's P2PListener implements them): the SDK calls
 * them, on the main thread, as a call goes on.
 */
public interface IP2P {
	/** The device refused the call because it is not online. */
	int REJECT_OFFLINE = 1;
	/** The device refused the call: not the connected account, or a wrong password. */
	int REJECT_REFUSED = 2;

	/** The device took the call; type and scale give the picture's format. */
	void vAccept(int type, int scale);

	/** The picture is ready to be shown. */
	void vReady();

	/** The call was refused or broke off. */
	void vReject(int reasonCode);
}
