/*
 * Manages one beacon's configuration session. connect gets the shared ConnectService from the
 * MinewBeaconManager singleton, starts the link and registers this object in a static map keyed by
 * MAC address; disconnect undoes both. Pending changes come from the per-connection
 * MinewBeaconSetting flags (writeSetting) or from the PendingSettings singleton
 * (writeBatchSetting). Each changed value is encoded through StringCodec and HexBytes and written
 * to its characteristic under CommandIds.SERVICE via the BaseBleManager singleton, and a restart
 * command carrying custom data ends the sequence. connect must run before either write method,
 * because mConnectService is assigned only there, and a listener must be set before a batch write
 * that has nothing to change.
 */
package com.melrelix.beaconset;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.melrelix.beaconset.batch.PendingSettings;
import com.melrelix.beaconset.util.CommandIds;
import com.melrelix.beaconset.util.HexBytes;
import com.melrelix.beaconset.utils.StringCodec;
import com.melrelix.beaconset.enums.ConnectStyle;
import com.melrelix.device.baseblelibaray.BaseBleManager;

import java.util.HashMap;

public class MinewBeaconConnection {
    private Context mContext;
    /**
     * Public so callers can read the beacon directly; its MAC address is the key in the static
     * connection map.
     */
    public MinewBeacon mBeacon;
    /**
     * Edited by callers before writeSetting: its change flags decide which characteristics get
     * written, and its MAC address is the target of those writes.
     */
    public MinewBeaconSetting setting = new MinewBeaconSetting();

    private MinewBeaconConnectionListener mMinewBeaconConnectionListener;
    /**
     * Null until connect sets it to connecting; no other line in this class assigns it.
     */
    public ConnectionState state ;
    /**
     * Shared by all instances: connect stores this object under the beacon's MAC, replacing any
     * earlier connection for the same address, and disconnect removes it.
     */
    public static HashMap<String,MinewBeaconConnection> minewBeaconConnections = new HashMap<>();

    private ConnectService mConnectService;

    /**
     * Private, so outside code must use the constructor that takes a context and a beacon.
     */
    private MinewBeaconConnection(){};

    public MinewBeaconConnection(Context context,MinewBeacon beacon){
        mContext = context;
        mBeacon = beacon;
    }

    public void connect(ConnectStyle connectStyle){
       // The service comes from the manager singleton and is shared by all connections;
       // initConnect runs before connect on every call.
       mConnectService = MinewBeaconManager.getInstance(mContext).getConnectService();
        mConnectService.initConnect();
        mConnectService.connect(mBeacon,connectStyle);
        minewBeaconConnections.put(mBeacon.getMacAddress(),this);
        state = ConnectionState.BeaconStatus_Connecting;
        configTimes++;


    }

    public void disconnect(){
        // Without a prior connect there is no service, so the call does nothing and the map is
        // left untouched.
        if(mConnectService != null){
            mConnectService.disConnect(mBeacon);
            minewBeaconConnections.remove(mBeacon.getMacAddress());
        }
    }

    public MinewBeaconConnectionListener getMinewBeaconConnectionListener() {
        return mMinewBeaconConnectionListener;
    }

    public MinewBeacon getBeacon() {
        return mBeacon;
    }

    public void setMinewBeaconConnectionListener(MinewBeaconConnectionListener minewBeaconConnectionListener) {
        this.mMinewBeaconConnectionListener = minewBeaconConnectionListener;
    }

    /**
     * Counts connect calls on this instance; it is read only by the log line in writeBatchSetting.
     */
    private int configTimes = 0;

    /**
     * 批量写入命令
     */
    public void writeBatchSetting(String customData) {
        Log.e("tag","MinewBeaconConnection 批量操作 配置次数："+configTimes);
        // Values and change flags come from the PendingSettings singleton rather than from this
        // connection's setting, so every connection in a batch writes the same pending values.
        PendingSettings data  = PendingSettings.getInstance();


        // UUID, major and minor use int flags, where any nonzero value means changed; the five
        // settings after them use booleans.
        int flag_uuid = data.getUuidFlag();
        if(flag_uuid != 0){
            String finaluuid = StringCodec.normalizeHex(data.getUuid());
            BaseBleManager.getInstance().writeCharacteristic(mBeacon.getMacAddress(),CommandIds.SERVICE,CommandIds.UUID, HexBytes.hexToBytes(finaluuid));
            Log.e("tag","MinewBeaconConnection uuidchange "+finaluuid);
        }

        int flag_major = data.getMajorFlag();
        if(flag_major != 0){
            String major = data.getMajor() +"";
            String finalmajor = StringCodec.normalizeHex(StringCodec.encodeMajorMinor(major));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.MAJOR, HexBytes.hexToBytes(finalmajor));
            Log.e("tag","MinewBeaconConnection majorchange "+finalmajor);
        }


        int flag_minor = data.getMinorFlag();
        if(flag_minor != 0){
            String minor = data.getMinor() +"";
            String finalminor = StringCodec.normalizeHex(StringCodec.encodeMajorMinor(minor));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.MINOR, HexBytes.hexToBytes(finalminor));
            Log.e("tag","MinewBeaconConnection minorchange "+finalminor);

        }

        boolean flag_calibrat = data.isCalibrationChanged();
        if(flag_calibrat){
            int finalcalibrat = data.getCalibratedTxPower();
            // The int is narrowed to one byte that keeps its low 8 bits: -59 is sent as 0xC5, and
            // values outside -128..127 wrap, so 200 becomes -56.
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.CALIBRATED_TX_POWER, new byte[]{(byte) finalcalibrat});
            Log.e("tag","MinewBeaconConnection 校验距离 "+finalcalibrat);

        }

        boolean flag_interval = data.isIntervalChanged();
        if(flag_interval){
            String strinterval = data.getBroadcastInterval() + "";
            // Interval and tx power go through encodeNumber with 2 as its second argument and then
            // normalizeHex, while name and password below use encodeText without normalizeHex.
            String finalinterval = StringCodec.normalizeHex(StringCodec.encodeNumber(strinterval,2));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.BROADCAST_INTERVAL, HexBytes.hexToBytes(finalinterval));
            Log.e("tag","MinewBeaconConnection broadcaseintervalchange "+finalinterval);
        }

        boolean flag_txpower = data.isTxPowerChanged();
        if(flag_txpower){
            String strtxpower = data.getTxPower() + "";
            String finaltxpower = StringCodec.normalizeHex(StringCodec.encodeNumber(strtxpower,2));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.TX_POWER, HexBytes.hexToBytes(finaltxpower));
            Log.e("tag","MinewBeaconConnection broadcastpowerchange "+finaltxpower);
        }

        boolean flag_name = data.isNameChanged();
        if(flag_name){
            String name = data.getName();
            String finalname = StringCodec.encodeText(name);
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.NAME, HexBytes.hexToBytes(finalname));
            Log.e("tag","MinewBeaconConnection nameChange "+finalname);
        }

        boolean flag_password = data.isPasswordChanged();
        if(flag_password){
            String password = data.getPassword();
            String finalpassword = StringCodec.encodeText(password);
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.PASSWORD, HexBytes.hexToBytes(finalpassword));
            Log.e("tag","MinewBeaconConnection passwordChange");

        }


        // When no flag is set, the listener is told the write succeeded with no restart and the
        // link is closed, so the listener must already be set.
        if(flag_uuid == 0 && flag_major == 0 && flag_minor ==0 && flag_txpower==false && flag_name==false
                && flag_calibrat==false && flag_interval == false && flag_password==false){
            mMinewBeaconConnectionListener.onWriteSettings(this,true,false);
            this.disconnect();
        }else{
            Log.e("tag","MinewBeaconConnection restart");
            // Marks the service as writing before the restart command is sent; unlike
            // writeSetting, this path does not call setStartSingleConfig.
            mConnectService.setStartWriting(true);
            // customData is encoded as text and sent as the restart characteristic's payload,
            // after all value writes have been issued.
            String finalCustomData = StringCodec.encodeText(customData);
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.RESTART, HexBytes.hexToBytes(finalCustomData));

        }


    }


    /**
     * 写入命令
     */
    public void writeSetting(String customData) {

        String strUUID;
        // Each block below checks one flag on setting and issues one characteristic write; the
        // same flags are read again at the end to decide whether to restart.
        if (setting.uuidChange) {
            strUUID = setting.getUuid();
            String finaluuid = StringCodec.normalizeHex(strUUID);
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.UUID, HexBytes.hexToBytes(finaluuid));
            Log.e("tag", "uuidchange");

        }

        if (setting.majorChange) {
            String major = setting.getMajor() + "";
            String finalmajor = StringCodec.normalizeHex(StringCodec.encodeMajorMinor(major));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.MAJOR, HexBytes.hexToBytes(finalmajor));
            Log.e("tag", "majorchange");
        }

        if (setting.minorChange) {
            String minor = setting.getMinor() + "";
            String finalminor = StringCodec.normalizeHex(StringCodec.encodeMajorMinor(minor));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.MINOR, HexBytes.hexToBytes(finalminor));
            Log.e("tag", "minorchange");

        }

        if (setting.calibratChange) {
            int calibrat = setting.getCalibratedTxPower();
            // Same single-byte narrowing as the batch path, so out-of-range values wrap.
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.CALIBRATED_TX_POWER, new byte[]{(byte) calibrat});
            Log.e("tag", "calibratchange");

        }

        if (setting.txpowerChange) {
            String txpower = setting.getTxPower() + "";
            String finaltxpower = StringCodec.normalizeHex(StringCodec.encodeNumber(txpower, 2));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.TX_POWER, HexBytes.hexToBytes(finaltxpower));
            Log.e("tag", "broadcastpowerchange");
        }

        if (setting.broadcasetintervalChange) {
            String interval = setting.getBroadcastInterval() + "";
            String finalinterval = StringCodec.normalizeHex(StringCodec.encodeNumber(interval, 2));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.BROADCAST_INTERVAL, HexBytes.hexToBytes(finalinterval));
            Log.e("tag", "broadcaseintervalchange");
        }

        // Device id and mode writes appear only in this single-beacon path, not in
        // writeBatchSetting.
        if (setting.deviceIdChange) {
            String deviceId = setting.getDeviceId() + "";
            String finalDeviceId = StringCodec.normalizeHex(StringCodec.encodeDeviceId(deviceId));
            // Firmware whose name contains "Complet" gets a 6-byte payload: two leading zero bytes
            // followed by the first four encoded bytes. The encoded id must therefore be at least
            // four bytes long, and getFirmware must not return null. Other firmware receives the
            // encoded bytes unchanged.
            if (setting.getFirmware().contains("Complet")) {
                byte[] bytes = HexBytes.hexToBytes(finalDeviceId);
                byte[] newBytes = new byte[6];
                newBytes[2] = bytes[0];
                newBytes[3] = bytes[1];
                newBytes[4] = bytes[2];
                newBytes[5] = bytes[3];
                BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.DEVICE_ID, newBytes);
            } else {
                byte[] values = HexBytes.hexToBytes(finalDeviceId);
                BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.DEVICE_ID, values);
            }
            Log.e("tag", "deviceidchange");

        }

        if (setting.nameChange) {
            String name = setting.getName();
            String finalname = StringCodec.encodeText(name);
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.NAME, HexBytes.hexToBytes(finalname));
            Log.e("tag", "nameChange");
        }

        if (setting.modeChange) {
            String mode = setting.getMode() + "";
            String finalmode = StringCodec.normalizeHex(StringCodec.encodeNumber(mode, 2));
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.MODE, HexBytes.hexToBytes(finalmode));
            Log.e("tag", "modeChange");

        }


        if (setting.passwordChange) {
            String password = setting.getPassword();
            String finalpassword = StringCodec.encodeText(password);
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.PASSWORD, HexBytes.hexToBytes(finalpassword));
            Log.e("tag", "passwordChange");

        }


        // Any one of these ten flags triggers the restart, and each has a write block above.
        if (setting.broadcasetintervalChange ||
                setting.calibratChange ||
                setting.deviceIdChange ||
                setting.majorChange ||
                setting.minorChange ||
                setting.modeChange ||
                setting.nameChange ||
                setting.passwordChange ||
                setting.txpowerChange ||
                setting.uuidChange) {
            Log.e("tag", "MinewBeaconConnection restart");
            // Both service flags are set before the restart command is written.
            mConnectService.setStartSingleConfig(true);
            mConnectService.setStartWriting(true);
            String finalCustomData = StringCodec.encodeText(customData);
            BaseBleManager.getInstance().writeCharacteristic(setting.getMacAddress(), CommandIds.SERVICE, CommandIds.RESTART, HexBytes.hexToBytes(finalCustomData));
        } else {
            // With nothing changed, no restart is sent and the user only sees a short toast;
            // unlike writeBatchSetting, this path does not call the listener.
            Toast.makeText(mContext, mContext.getString(R.string.not_change), Toast.LENGTH_SHORT).show();
        }

    }


}
