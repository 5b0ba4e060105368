/*
 * Mutable holder of room server connection data: public and private addresses and ports, tokens,
 * channel identifiers and rn settings.
 */
package app.net.cmd;

public class RoomServerInfo {
    public String serverPubIP;
    public int serverPubPort;
    public String mirodexToken;
    public String panoToken;
    public String panoCid;
    public String channelId;
    public String rnIP;
    public int rnPort;
    public String serverPrivIP;
    public int serverPrivPort;
    public int rnType;
    public int stageCount;

    /**
     * Only these six fields are set; rnIP, rnPort, serverPrivIP, serverPrivPort, rnType and
     * stageCount stay null or 0 until assigned directly.
     */
    public RoomServerInfo(String serverPubIP, int serverPubPort, String mirodexToken, String panoToken, String panoCid, String channelId) {
        this.serverPubIP = serverPubIP;
        this.serverPubPort = serverPubPort;
        this.mirodexToken = mirodexToken;
        this.panoToken = panoToken;
        this.panoCid = panoCid;
        this.channelId = channelId;
    }
}
