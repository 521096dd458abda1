/*
 * Connects to one beacon at a time over BLE, then reads its settings into the shared connection
 * entry and reports state changes and write results to that entry's listener. Callers arm a 7 s
 * timeout with initConnect and start the link with connect. EventBus then drives the chain: link
 * up, discoverServices, a handshake write 500 ms later, the device reads 500 ms after that write
 * succeeds, and a work-mode read that marks the beacon connected. A dropped or failed link
 * reconnects until CONNECT_COUNT attempts, a timeout or a write phase ends it. State is shared
 * through the static MinewBeaconConnection.minewBeaconConnections map keyed by MAC and the flags
 * below, and the Handler runs all posted work in order.
 */
package com.melrelix.beaconset;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.melrelix.beaconset.util.CommandIds;
import com.melrelix.beaconset.util.HexBytes;
import com.melrelix.beaconset.enums.ConnectStyle;
import com.melrelix.device.baseblelibaray.BaseBleManager;
import com.melrelix.device.baseblelibaray.event.CharacteristicChangedEvent;
import com.melrelix.device.baseblelibaray.event.CharacteristicReadEvent;
import com.melrelix.device.baseblelibaray.event.CharacteristicWriteEvent;
import com.melrelix.device.baseblelibaray.event.ConnectionStateChangedEvent;
import com.melrelix.device.baseblelibaray.event.RemoteRssiEvent;
import com.melrelix.device.baseblelibaray.event.ServicesDiscoveredEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConnectService extends Service {

	/**
	 * Hands the service instance itself to a bound client, so the client calls connect,
	 * initConnect and the setters directly.
	 */
	public class ConnectBinder extends Binder {

		public ConnectService getConnectService() {
			return ConnectService.this;
		}

	}
	/**
	 * The bytes of this string are written to the accredit characteristic after services are
	 * found, and a successful write of it starts the full read.
	 */
	private final String accreditHandshake= "AcCrEdItiSOK";//握手验证
	/**
	 * Set in onCreate. connect and disConnect use this field, while the read and write paths call
	 * BaseBleManager.getInstance() directly.
	 */
	private BaseBleManager mBaseBleManager;
	

	/**
	 * The beacon of the current attempt; the timeout, retry and failure paths use its MAC, not the
	 * address carried by the event.
	 */
	private MinewBeacon mBeacon;
	
	/**
	 * connect sets this to CONNECTTING and a failed end sets CONNECT_FAIL; the STATE_CONNECTED
	 * branch checks for CONNECT_SUC so discoverServices runs once per attempt.
	 */
	public int CONNECT_STATE = 0;//连接状态;
	public int CONNECT_SUC = 1;//连接成功;握手成功
	public int CONNECT_FAIL = -1;//连接失败
	public int CONNECTTING = 2; //正在连接
	public int CONNECTED = 2; //已经连接上
    
	/**
	 * Set when a restart write succeeds. While true, connState skips the disconnect callback, and
	 * in multi style it decides configMutilState.
	 */
	private boolean isWriting=false;
	/**
	 * Set from outside through setStartWriting; when true, any disconnect ends the attempt instead
	 * of reconnecting.
	 */
	private boolean startWriting = false;
	/**
	 * 当前操作状态
	 */
	private int Opera_State = 0;
	private int Ready_Connect = -1;
	private int Connect_ing = 1;
	private int Connect_Success = 2;
	private int Connect_Fail = -2;

	private int Ready_Config = 3;
	private int Config_Success = 4;
	private int Config_Fail = -4;
	
	/**
	 * Caps attempts: connTimes starts at 1 and a retry happens only while it is below 4, so a
	 * beacon gets four attempts. It is also the threshold for configFailCount.
	 */
	private static final int CONNECT_COUNT = 4;
	
	/**
	 * Created when the service is constructed, so posted work runs on that thread's looper one
	 * item at a time, including each read result.
	 */
	public Handler mHandler=new Handler();
	/**
	 * Counts restart writes still seen as connected in single style; connect resets it, and the
	 * restart runnable resets it after reporting.
	 */
	private int configFailCount = 0;
	/**
	 * Single-style result of the write phase, set when the link ends and read later by the delayed
	 * restart runnable.
	 */
	private boolean configState = false;
	private boolean configMutilState = false;
	boolean startSingleConfig = false;
	/**
	 * Once true, a disconnect finishes the attempt rather than reconnecting; only initConnect
	 * clears it.
	 */
	private boolean connTimeOut = false;
	/**
	 * Attempt number, starting at 1; each retry increments it, and connState or a work-mode read
	 * sets it back to 1.
	 */
	private int connTimes = 1;
	private boolean mIsconnected = false;
	private boolean isConnected = false;
	/**
	 * Delay before the restart runnable inspects connection.state; connect sets 7000 for single
	 * style and 4000 otherwise.
	 */
	public long disconnDelayMills = 4000;
	public ConnectStyle connect_style;
		
	public void setStartSingleConfig(boolean startSingleConfig) {
		this.startSingleConfig = startSingleConfig;
	}
	
	//连接超时
	Runnable connTimeOutRunnable = new Runnable() {

		@Override
		public void run() {
			// Set before disconnecting so the disconnect event this causes takes the end branch;
			// connState then finds no entry and returns.
			connTimeOut = true;
			Log.e("tag", "ConnectService 连接超时"+"  connTimes "+connTimes);
			disConnect(mBeacon);
			connState(mBeacon.getMacAddress());
		}
	};
	
	/**
	 * Ends an attempt. It cancels the timeout, marks and drops the connection entry, and resets
	 * connTimes. connTimeOut keeps its value until initConnect, so a disconnect event that follows
	 * a timeout is not retried. It does nothing more if the entry is already gone.
	 */
	private void connState(String macAddress) {
		mHandler.removeCallbacks(connTimeOutRunnable);
		MinewBeaconConnection minewBeaconConnection = MinewBeaconConnection.minewBeaconConnections.get(macAddress);
		if (null == minewBeaconConnection) return;
		minewBeaconConnection.state = ConnectionState.BeaconStatus_Disconnect;
		// 通知连接回调断开消息
		MinewBeaconConnectionListener listener = minewBeaconConnection.getMinewBeaconConnectionListener();
		Log.e("tag", "ConnectService 还没进断开回调方法 "+isWriting);
		// While isWriting is true, the disconnect reaches the listener only through
		// onWriteSettings from the delayed restart runnable.
		if (null != listener &&!isWriting) {
			Log.e("tag", "ConnectService 进入了断开回调方法 "+isWriting);
			listener.onChangeState(minewBeaconConnection, ConnectionState.BeaconStatus_Disconnect);
		}
		MinewBeaconConnection.minewBeaconConnections.remove(macAddress);
		connTimes = 1;
	}

	private void initManager() {
		mBaseBleManager = BaseBleManager.getInstance();
	}
	
	/**
	 * Posted to the handler, so the write is issued on the handler thread after any work already
	 * queued there.
	 */
	private void writeAccreditHandshake(final BluetoothGatt gatt) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				 BaseBleManager.getInstance().writeCharacteristic(gatt.getDevice().getAddress(), 
						  CommandIds.ACCREDIT_SERVICE_UUID, CommandIds.ACCREDIT_CHARACTERISTIC_UUID, accreditHandshake.getBytes());
			}
		});
	}

	/**
	 * Also used for every retry, so it resets the per-attempt write flags and configFailCount but
	 * leaves connTimes, connTimeOut and the pending timeout alone; initConnect handles those.
	 */
	public void connect(MinewBeacon beacon,ConnectStyle style) {
		mBeacon = beacon;
		connect_style = style;
		// For example, connect_single gives 7000 ms, and connect_mult or any other style gives
		// 4000 ms.
		disconnDelayMills = connect_style ==ConnectStyle.connect_single? 7000 : 4000;
		mIsconnected = false;
		isWriting = false;
		startWriting = false;
		configState = false;
		configMutilState = false;
		Log.e("tag", "ConnectService connect() ");
        mBaseBleManager.connect(this, mBeacon.getMacAddress());
		CONNECT_STATE = CONNECTTING;
		configFailCount=0;
	}

	public void disConnect(MinewBeacon beacon) {
		mBaseBleManager.disconnect(beacon.getMacAddress());
		Log.e("tag", "ConnectService 断开连接");
	}

	/**
	 * 读取所有的信息
	 */
	private void readAllDeviceData(BluetoothGatt gatt) {
		// Queues a battery read, a read of every device-information characteristic, and reads of
		// beacon-service characteristics; each result arrives later as a CharacteristicReadEvent.
		BaseBleManager.getInstance().readCharacteristic(gatt.getDevice().getAddress(),
				CommandIds.BATTERY_SERVICE_UUID, CommandIds.BATTERY_LEVEL_UUID); // 电量

		BluetoothGattService information = gatt
				.getService(CommandIds.DEVICE_INFO_SERVICE_UUID); // device information
		for (int i = 0; i < information.getCharacteristics().size(); i++) {

			BluetoothGattCharacteristic chara = information
					.getCharacteristics().get(i);
			BaseBleManager.getInstance().readCharacteristic(gatt.getDevice().getAddress(),
					CommandIds.DEVICE_INFO_SERVICE_UUID, chara
							.getUuid()); // device information

		}
		BluetoothGattService beaconService = gatt
				.getService(CommandIds.BEACON_SERVICE_UUID); // beaconmessage
		for (int i = 0; i < beaconService.getCharacteristics().size(); i++) {
			// The positions refer to the order getCharacteristics returns, so they skip whatever
			// characteristics the stack lists at those places.
			if (i != 5 && i != 9 && i != 11) { // 第5、9、11个特征不读
				BluetoothGattCharacteristic chara = beaconService
						.getCharacteristics().get(i);
				BaseBleManager.getInstance().readCharacteristic(gatt.getDevice().getAddress(),
						CommandIds.BEACON_SERVICE_UUID, chara
								.getUuid()); // readbeaconmessage
			}
		}

	}

	/**
	 * 获取write 回调
	 * 
	 * @param event
	 */
	@Subscribe
	public void onCharacteristicWriteEvent(CharacteristicWriteEvent event) {
		Log.e("tag", "ConnectService CharacteristicWrite");
		final BluetoothGatt gatt = event.getGatt();
		final BluetoothGattCharacteristic characteristic = event
				.getCharacteristic();
		int status = event.getStatus();
		
		final MinewBeaconConnection connection = MinewBeaconConnection.minewBeaconConnections.get(gatt.getDevice().getAddress());
		final MinewBeaconConnectionListener listener = connection.getMinewBeaconConnectionListener();
		if (BluetoothGatt.GATT_SUCCESS == status) {
			Log.e("tag", "ConnectService 打印 uuid "+HexBytes.bytesToHex(characteristic.getValue()));
			// A successful restart write sets isWriting and, after disconnDelayMills, reports from
			// connection.state as it stands then. In single style each report while still
			// connected raises configFailCount, and the fifth forces a disconnect and resets it.
			if (characteristic.getUuid().equals(CommandIds.RESTART_CHARACTERISTIC_UUID)) { // 重启characteristic
				isWriting = true;
				Log.e("tag", "ConnectService RESTART_CHARACTERISTIC_UUID 看这里会走几次");
				// isWriting is already set here, so a connection without a listener still
				// suppresses the disconnect callback in connState.
				if (null==listener) {
					return;
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// connState may have removed this entry by now, but the captured object
						// still carries the Disconnect state set on it.
						switch (connection.state) {
						case BeaconStatus_Connected:
							if (connect_style == ConnectStyle.connect_single) {
								configFailCount++;
								if (configFailCount>CONNECT_COUNT) {
									disConnect(mBeacon);
									configFailCount = 0;
								}
							} else if (connect_style == ConnectStyle.connect_mult){
								disConnect(mBeacon);
							}
							Log.e("tag", "ConnectService RESTART_CHARACTERISTIC_UUID configFailCount "+configFailCount+" BeaconStatus_Connected");
							listener.onWriteSettings(connection, false, true);
							break;
						case BeaconStatus_Disconnect:
						case BeaconStatus_ConnectFailed:
							if (connect_style == ConnectStyle.connect_single) {
								// configState was set on the end path: true unless configFailCount
								// had reached 4, so a failed result is reported only once the
								// counter reached that threshold.
								if (configState) {
									Log.e("tag", "ConnectService RESTART_CHARACTERISTIC_UUID configFailCount "+configFailCount+" BeaconStatus_Disconnect configState "+configState);
									listener.onWriteSettings(connection, true, true);
								} else {
									Log.e("tag", "ConnectService RESTART_CHARACTERISTIC_UUID configFailCount "+configFailCount+" BeaconStatus_Disconnect configState "+configState);
									if(configFailCount>=CONNECT_COUNT){
										listener.onWriteSettings(connection, false, false);
									}
								}
								configFailCount=0;
							}else if(connect_style == ConnectStyle.connect_mult){
								// configMutilState is true when the link ended after a restart
								// write, so a multi-style drop at that point counts as success.
								if (configMutilState) {
									Log.e("tag", "ConnectService RESTART_CHARACTERISTIC_UUID configFailCount "+configFailCount+" BeaconStatus_Disconnect configState "+configState);
									listener.onWriteSettings(connection, true, false);
								}else {
									Log.e("tag", "ConnectService RESTART_CHARACTERISTIC_UUID configFailCount "+configFailCount+" BeaconStatus_Disconnect configState "+configState);
									listener.onWriteSettings(connection, false, false);
								}
							}
							break;
						default:
							break;
						}
					}
				}, disconnDelayMills);

			} else if (characteristic.getUuid().equals(CommandIds.ACCREDIT_CHARACTERISTIC_UUID)) { // accredit
				
				// A successful handshake write starts the read of all device data 500 ms later.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.e("tag", "ConnectService 读取全部的设备信息");
						readAllDeviceData(gatt);
					}
				}, 500);
				}
		}else {
			// Failed writes of any characteristic are only logged; no listener is told.
			Log.e("tag", "ConnectService 批量配置失败");
		}
	}

	/**
	 * 获取read 回调
	 * 
	 * @param event
	 */
	@Subscribe
	public void onCharacteristicReadEvent(CharacteristicReadEvent event) {
		Log.e("tag", "ConnectService CharacteristicRead 读取设备信息");
		final BluetoothGatt gatt = event.getGatt();
		final BluetoothGattCharacteristic characteristic = event
				.getCharacteristic();
		int status = event.getStatus();
       
		if (BluetoothGatt.GATT_SUCCESS == status) {
			 // Each result is applied on the handler thread, and the connection is looked up when
			 // the runnable runs, not when the event arrives.
			 mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					MinewBeaconConnection connection = MinewBeaconConnection.minewBeaconConnections.get(gatt.getDevice().getAddress());
					MinewBeaconConnectionListener listener = connection.getMinewBeaconConnectionListener();
					if (characteristic.getUuid().equals(CommandIds.BATTERY_LEVEL_UUID)) { // 获取电量
						byte[] values = characteristic.getValue();
						// The first byte is stored as a signed byte.
						byte result = values[0];
						Log.e("tag", "ConnectService ProximityManager onCharacteristicRead  batteryValue=" + result);
						 connection.setting.setBattery(result);
						 connection.setting.setMacAddress(gatt.getDevice().getAddress());
					}
					if (characteristic.getUuid().equals(CommandIds.MANUFACTURER_UUID)) { // 厂商名 
						String manufacture = characteristic
								.getStringValue(0);
						connection.setting.manufacture = manufacture;
						}
					if (characteristic.getUuid().equals(CommandIds.MODEL_UUID)) { // 型号
						String model = characteristic.getStringValue(0);
						connection.setting.model = model;
						}
					if (characteristic.getUuid().equals(CommandIds.SERIAL_NUMBER_UUID)) { // SN号
						String serialId = characteristic.getStringValue(0);
						connection.setting.SN = serialId;
						}
					if (characteristic.getUuid().equals(CommandIds.HARDWARE_VERSION_UUID)) { // 硬件版本号
						connection.setting.hardware = characteristic.getStringValue(0);
						}
					if (characteristic.getUuid().equals(CommandIds.FIRMWARE_VERSION_UUID)) { // 固件版本号
						connection.setting.firmware = characteristic.getStringValue(0);
						}
					if (characteristic.getUuid().equals(CommandIds.SOFTWARE_VERSION_UUID)) { // 软件版本号
						connection.setting.software = characteristic.getStringValue(0);
						}
					if (characteristic.getUuid().equals(CommandIds.SYSTEM_ID_UUID)) { // System ID
						// The hex text is trimmed before storing.
						connection.setting.systemId = HexBytes.bytesToHex(characteristic.getValue()).trim();

						}
					if (characteristic.getUuid().equals(CommandIds.CERTIFICATION_UUID)) { // Certification
						connection.setting.certData = HexBytes.bytesToHex(characteristic.getValue());
						}
					if (characteristic.getUuid().equals(CommandIds.PROXIMITY_UUID_UUID)) { // UUID
						String uuid = HexBytes.bytesToHex(characteristic.getValue());
						connection.setting.setUuid(uuid);
					}
					if (characteristic.getUuid().equals(CommandIds.MAJOR_UUID)) { // major
							// The hex text is parsed in base 16, so the bytes count in the order
							// bytesToHex lists them; a text of 012C gives 300.
							String major =HexBytes.bytesToHex(characteristic.getValue());
							connection.setting.setMajor(Integer.parseInt(major, 16));
						}
					if (characteristic.getUuid().equals(CommandIds.MINOR_UUID)) { // minor
							String minor =HexBytes.bytesToHex(characteristic.getValue());
							connection.setting.setMinor(Integer.parseInt(minor, 16));
						}
					if (characteristic.getUuid().equals(CommandIds.MEASURED_POWER_UUID)) { // measuredPower
						final byte[] value = characteristic.getValue();
						int result = 0;
						int unsignedBytes[] = new int[characteristic.getValue().length];
						StringBuffer signedDigits = new StringBuffer();
						StringBuffer unsignedDigits = new StringBuffer();
						// signedDigits gets the signed decimal of each byte, value[j] itself. One
						// byte 0xC5 gives "-59", so -59. unsignedDigits holds the unsigned form:
						// toBinaryString of a negative byte has 32 digits, and the last 8 give 197.
						for (int j = 0; j < value.length; j++) {
							if (value[j] >= 0) {
								unsignedBytes[j] = value[j];
								result = unsignedBytes[j];
							} else {
								String bin = Integer.toBinaryString(value[j]);
								unsignedBytes[j] = Integer.valueOf(bin.substring(24),
										2);
								result = unsignedBytes[j];
							}
							unsignedDigits.append(result);
							result = value[j];
							signedDigits.append(result);
						}
						// With several bytes, their signed decimals are joined before parsing, so
						// 0x01 0x02 gives the text 12 and the value 12.
						connection.setting.setCalibratedTxPower(Integer.parseInt(signedDigits.toString()));
					}
					if (characteristic.getUuid().equals(CommandIds.TX_POWER_UUID)) { // TxPower
						// Read as an unsigned byte at offset 0, so the range is 0 to 255.
						int txPower = characteristic.getIntValue(
								BluetoothGattCharacteristic.FORMAT_UINT8, 0);
						connection.setting.setTxPower(txPower);
					}
					if (characteristic.getUuid().equals(CommandIds.BROADCAST_INTERVAL_UUID)) { // BroadcastInterval
						int broadcastvalue = characteristic.getIntValue(
								BluetoothGattCharacteristic.FORMAT_UINT8, 0);
						connection.setting.setBroadcastInterval(broadcastvalue);
					}
					if (characteristic.getUuid().equals(CommandIds.DEVICE_ID_UUID)) { // Device ID
						String deviceId = HexBytes.bytesToHex(characteristic.getValue());
						// Short IDs and IDs starting with 0000 are stored as decimal text; for
						// example 00FF gives 255 and 00000000A1B2 gives 41394. Other IDs of 12 or
						// more characters keep their hex text.
						if (deviceId.length() < 12) {
							connection.setting.setDeviceId(Long.parseLong(deviceId, 16) + "");
						} else {
							if (!deviceId.startsWith("0000")) {
								Log.e("tag device", deviceId);
								connection.setting.setDeviceId(deviceId);
							} else {
								connection.setting
										.setDeviceId(Long.parseLong(deviceId, 16) + "");
							}
						}
						}
					if (characteristic.getUuid().equals(CommandIds.DEVICE_NAME_UUID)) { // Device name
						String devicename =  characteristic.getStringValue(0);
						connection.setting.setName(devicename);
						}
					if (characteristic.getUuid().equals(CommandIds.PASSWORD_UUID)) { // Password
						Log.e("tag", "ConnectService password read");
						}
					if (characteristic.getUuid().equals(CommandIds.WORK_MODE_UUID)) { // deviceworkmodel

						// The work-mode read is what marks the connection as complete. In single
						// style it also sets connTimeOut, so a later drop ends the attempt instead
						// of reconnecting.
						Log.e("tag" ,"ConnectService _CONNECTED");
						 mIsconnected = true;
						connTimes = 1;
						int result = characteristic.getIntValue(
								BluetoothGattCharacteristic.FORMAT_UINT8, 0);
						connection.setting.setMode(result);
						connection.setting.setConnected(true);
						if (connect_style ==  ConnectStyle.connect_single) {
							connTimeOut = true;
						}
						// connection.state becomes Connected only when a listener is present.
						if (null!=listener) {
							connection.state= ConnectionState.BeaconStatus_Connected;
							Log.e("tag", "ConnectService 读取设备信息完成,开始批量配置"+" connTimeOut："+connTimeOut );
				            listener.onChangeState(connection, ConnectionState.BeaconStatus_Connected);
							
						}
						
					}
				}
			});

		}
	

	}

	/**
	 * Success with STATE_CONNECTED starts discovery, and other new states ignore the event. A
	 * disconnect, or any status other than GATT_SUCCESS, closes the gatt and either ends the
	 * attempt or reconnects.
	 */
	@Subscribe
	public void onConnectionStateChangedEvent(
			ConnectionStateChangedEvent event) {
		Log.e("tag", "ConnectService onConnectionStateChangedEvent status "
				+ event.getStatus() + " newState " + event.getNewState());
		final BluetoothGatt gatt = event.getGatt();
		final int status = event.getStatus();
		final int newState = event.getNewState();

		if (status == BluetoothGatt.GATT_SUCCESS) {
			switch (newState) {
			case BluetoothProfile.STATE_CONNECTED:
				// Duplicate STATE_CONNECTED events return early until connect resets
				// CONNECT_STATE.
				synchronized (this) {
					if (CONNECT_STATE == CONNECT_SUC)
						return;
					CONNECT_STATE = CONNECT_SUC;
					Log.e("tag", "ConnectService 已经连接上 准备 discoverServices");
					gatt.discoverServices();
				}
				return;
			case BluetoothProfile.STATE_DISCONNECTED:
				if (gatt != null) {
					gatt.disconnect();
					gatt.close();
				}
				Log.e("tag", "connectStateChange 连接失败1 重连  connTimes "+(connTimes+1)+" connTimeOut "+connTimeOut+" startWriting "+startWriting);
				// The attempt ends on a timeout, on the fourth attempt or during a write phase.
				// For example, with connTimes at 2 and neither flag set, control goes on to the
				// retry below.
				if (connTimeOut || connTimes >= CONNECT_COUNT||startWriting) {
					mHandler.removeCallbacks(connTimeOutRunnable);
					Log.e("tag", "ConnectService disConnect() 连接失败 1");
					// After a timeout, connState has already dropped the entry.
					if (MinewBeaconConnection.minewBeaconConnections.containsKey(mBeacon.getMacAddress()))
						MinewBeaconConnection.minewBeaconConnections.get(mBeacon.getMacAddress()).state=ConnectionState.BeaconStatus_Disconnect;
					 CONNECT_STATE = CONNECT_FAIL;
					// For example, a configFailCount of 2 sets configState to true, and 4 sets it
					// to false.
					if (connect_style== ConnectStyle.connect_single) {
						if (configFailCount>=CONNECT_COUNT) {
							configState = false;
						} else {
							configState = true;
						}
					} else {
						if (isWriting) {
							configMutilState = true;
						} else {
							configMutilState = false;
						}
					}
					connState(mBeacon.getMacAddress());
					disConnect(mBeacon);
					return;
				}
				// Falls through to the retry after the switch.
				break;
			default:
				return;
			}
		} else {
			if (gatt != null) {
				gatt.disconnect();
				gatt.close();
			}
			Log.e("tag", "ConnectService 连接失败2 重连  connTimes "+(connTimes+1)+" connTimeOut "+connTimeOut+" startWriting "+startWriting);
			// The same end decision as the disconnect branch; the gatt is closed again after the
			// disconnect request.
			if (connTimeOut || connTimes >= CONNECT_COUNT||startWriting) {
				Log.e("tag", "ConnectService disConnect() 连接失败 2 没重连 ");
				mHandler.removeCallbacks(connTimeOutRunnable);
				// After a timeout, connState has already dropped the entry.
				if (MinewBeaconConnection.minewBeaconConnections.containsKey(mBeacon.getMacAddress()))
					MinewBeaconConnection.minewBeaconConnections.get(mBeacon.getMacAddress()).state=ConnectionState.BeaconStatus_Disconnect;
				if (connect_style== ConnectStyle.connect_single) {
					if (configFailCount>=CONNECT_COUNT) {
						configState = false;
					} else {
						configState = true;
					}
				} else {
					if (isWriting) {
						configMutilState = true;
					} else {
						configMutilState = false;
					}
				}
				disConnect(mBeacon);
				connState(mBeacon.getMacAddress());
				if (gatt!= null) {
					gatt.disconnect();
					gatt.close();
				}
				CONNECT_STATE = CONNECT_FAIL;
				return;
			}
		}
		// A retry keeps the same beacon and style. The timeout armed by initConnect is not
		// re-posted, so all attempts share one 7 s window.
		connTimes++;
		connect(mBeacon,connect_style);

	}

	/**
	 * CharacteristicChanged 回调
	 * 
	 * @param event
	 */
	@Subscribe
	public void onCharacteristicChangedEvent(
			CharacteristicChangedEvent event) {
		Log.e("tag", "ConnectService CharacteristicChanged");
		BluetoothGatt gatt = event.getGatt();
		String deviceMac = gatt.getDevice().getAddress();

	}

	/**
	 * servicesDiscovered 回调
	 * 
	 * @param event
	 */
	@Subscribe
	public void onServiceDiscoveredEvent(ServicesDiscoveredEvent event) {
		Log.e("tag", "ConnectService onService 时间戳 " +System.currentTimeMillis());
		// The timeout is cancelled even when discovery fails, and no later step re-arms it.
		mHandler.removeCallbacks(connTimeOutRunnable);
		final BluetoothGatt gatt = event.getGatt();
		int status = event.getStatus();
		// 写入 加密信息
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// The extra 500 ms runs before writeAccreditHandshake, which posts the write once
			// more.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.e("tag", "ConnectService 发现服务 write_AcCrEdItiSOK");
					writeAccreditHandshake(gatt);
				}
			}, 500);

		}
	}

	

	/**
	 * ReadRemoteRssi 回调
	 * 
	 * @param event
	 */
	@Subscribe
	public void onReadRemoteRssiEvent(RemoteRssiEvent event) {
		Log.e("tag", "ConnectService ReadRemoteRssi");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Registration lets the @Subscribe methods receive the BLE events.
		EventBus.getDefault().register(this); // 注册事件
		initManager();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder that points at this same service.
		return new ConnectBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pending timeouts and delayed runnables are dropped before unregistering, so none of them
		// runs after the service is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Call this before a new connection: it clears the timeout flag, restarts the attempt count at
	 * 1 and arms the 7 s timeout.
	 */
	public void initConnect() {
		connTimeOut = false;
		connTimes = 1;
		mHandler.postDelayed(connTimeOutRunnable, 7000);
	}

	/**
	 * Checked only when a disconnect arrives; setting it ends the attempt at the next drop.
	 */
	public void setStartWriting(boolean startWriting) {
		this.startWriting = startWriting;
	}
}
