/*
 * Drives a Bluetooth LE device-binding screen through four view states held in step: idle,
 * scanning, list shown, and bound. Tapping the start area begins repeating ten-second LE scans.
 * The scan callback passes each accepted advertisement to mHandler, which merges it by address,
 * copies the result into the adapter's list and switches to the list. Choosing a row stops
 * scanning, shows success and, one second later, stores the device's address, type and name in
 * preferences, starts a RequestTask when online and opens MainActivity. The skip control instead
 * blanks the stored binding and opens MainActivity directly; pausing cancels scans and any pending
 * bind.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.RequestTask;

import java.util.ArrayList;

/**
 * 绑定页面：记录已经扫描到的设备，添加至界面和列表（注意重复操作），选择设备后进行绑定
 */
public class BindDeviceActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static String TAG = "BindDeviceActivity";

	/**
	 * Preferences file holding the binding keys; written by bindRunnable on a bind and by the skip
	 * click.
	 */
	private SharedPreferences sp;
	// step和isScanning为管理蓝牙扫描的相关状态变量
	private int step = 0;
	/**
	 * Set once the enable request has been shown, so later onResume calls with Bluetooth still off
	 * do not open it again.
	 */
	private boolean bleAsked = false;
	/**
	 * True from scanRunnable until stopScanRunnable clears it; stopScanRunnable does nothing while
	 * it is false.
	 */
	private boolean isScanning = false;
	/**
	 * May be null on hardware without Bluetooth, which is why the scan runnables check it before
	 * use.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;

	/**
	 * Loaded in initViews, started on the top image in step 1 and cleared in step 0.
	 */
	private Animation alpha = null;
	private View rootView;

	/**
	 * 控件相关部分 1.顶部imageView：扫描时的动画 2.tv_bd_hint：提示文字 3.蓝牙扫描的发起/结果显示
	 */
	private ImageView iv_bd_scalelight;
	private ImageView iv_bd_scalenolight;
	private TextView tv_bd_hint;

	private LinearLayout ll_bd_tobindnow;
	private LinearLayout ll_bd_deviceslist;
	private ListView lv_bd_deviceslist;

	private UserInfos userInfors_cur;

	private FrameLayout fl_bd_devices;
	private RelativeLayout rl_bd_notbind;

	/**
	 * deviceAddList_forCount记录扫描到的设备（按地址去重），deviceAddList_forAdapter为列表适配器的数据
	 */
	private ArrayList<ExtendedBluetoothDevice> deviceAddList_forAdapter = new ArrayList<ExtendedBluetoothDevice>();
	private ArrayList<ExtendedBluetoothDevice> deviceAddList_forCount = new ArrayList<>();

	/**
	 * 接收扫描到的设备并刷新列表，同时用于定时蓝牙扫描
	 */
	private Handler mHandler = new Handler() {
		// Handles only what == 1, which mLEScanCallback sends for each new address and name pair.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle mBundle = msg.getData();
				if (mBundle != null) {
					String name = mBundle.getString("name");
					int rssi = mBundle.getInt("rssi");
					int deviceType = mBundle.getInt("deviceType");
					String address = mBundle.getString("address");

					ExtendedBluetoothDevice ebd = new ExtendedBluetoothDevice(
							null, name, rssi, false, deviceType, address);
					// A known address is not added again; isAdd updates that entry's name in place
					// instead.
					if (!isAdd(deviceAddList_forCount, address, name)) {
						deviceAddList_forCount.add(ebd);
					}
					// Either a match already existed or an entry was just added, so this check
					// passes whenever this branch is reached.
					if (deviceAddList_forCount.size() > 0) {
						// The adapter list is rebuilt as a copy of deviceAddList_forCount, so rows
						// follow discovery order.
						deviceAddList_forAdapter.clear();
						for (int i = 0; i < deviceAddList_forCount.size(); i++) {
							deviceAddList_forAdapter.add(deviceAddList_forCount.get(i));
						}
						L.i(TAG, "Handler通知刷新列表");
						// The first result moves the screen from the scanning hint to the list;
						// later results re-enter step 2, which only sets visibility and starts
						// nothing.
						step = 2;
						actionByStep();
						myBaseAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	/**
	 * Replaced in onNewIntent; onResume, onClick and toMainActivity read their extras from it.
	 */
	Intent curIntent = null;
	/**
	 * Set in onResume only when the launching screen's extra equals "EditNewUserActivity"; when
	 * true, profile extras are forwarded to MainActivity.
	 */
	boolean hasinfo = false;
	private Runnable bindRunnable = new Runnable() {
		public void run() {
			// Sets the ebd field, which toMainActivity reads later in this run, so that read
			// always sees the chosen device.
			ebd = deviceAddList_forAdapter.get(positionBind);
			// 跟绑定有关的SP值，记录当前的蓝牙地址和设备类型，设备名称
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_BindDevice_Address,
					ebd.getAddress());
			editor.putInt(StringConstant.SP_BindDevice_DeviceType,
					ebd.getDeviceType());
			editor.putString(StringConstant.SP_DeviceName, ebd.getName());
			// commit writes before returning, so MainActivity, started right after, can read the
			// new values.
			editor.commit();
			// The request runs only with a network; the binding is stored and navigation happens
			// either way.
			if (Network.isNetworkConnect(BindDeviceActivity.this)) {
				new RequestTask(BindDeviceActivity.this, ebd.getName())
						.execute();
			}
			toMainActivity();
		}
	};
	private BaseAdapter myBaseAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return deviceAddList_forAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return deviceAddList_forAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the ViewHolder is built once per inflated row and kept in its
			// tag, so later calls skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.binddevice_list_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.tv_bd_item_name_address = (TextView) convertView
						.findViewById(R.id.tv_bd_item_name_address);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// Shows "name: address"; string concatenation prints a null name as "null".
			viewHolder.tv_bd_item_name_address
					.setText(deviceAddList_forAdapter.get(position).getName()
							+ ": "
							+ deviceAddList_forAdapter.get(position)
									.getAddress());
			return convertView;
		}

		class ViewHolder {
			TextView tv_bd_item_name_address;
		}
	};

	// 已发现的设备（地址+名称），用于广播判重
	ArrayList<device> addresslist = new ArrayList<>();
	/**
	 * Runs ten seconds after each scan start, stops the scan and posts scanRunnable at once, so
	 * scanning repeats in ten-second rounds until onPause, onDestroy or bindingstatus removes both
	 * runnables.
	 */
	private Runnable stopScanRunnable = new Runnable() {

		@Override
		public void run() {

			if (isScanning) {
				isScanning = false;
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.stopLeScan(mLEScanCallback);
				}
				mHandler.post(scanRunnable);
			}
		}
	};

	// 开始扫描事件
	private Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run posts its own stop, so a round only ends through stopScanRunnable or the
			// removals.
			isScanning = true;
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.startLeScan(mLEScanCallback);
			}
			// 10秒后停止扫描并重新开始扫描
			mHandler.postDelayed(stopScanRunnable, 10000);
		}
	};
	// 蓝牙扫描回调：校验广播数据，判重后发送给mHandler加入列表
	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
			if (bluetoothDevice != null) {
				// 广播内容转为十六进制字符串，用于日志
				StringBuffer sb=new StringBuffer();
				// Each byte is written as two characters; a one-character result gets a leading
				// zero.
				for(int i=0;i<scanRecord.length;i++){
					String binaryToHex = ParseData.binaryToHex(scanRecord[i]);
					if(binaryToHex.length()==1){
						binaryToHex="0"+binaryToHex;
					}
					sb.append(binaryToHex);
				}	
				L.i("guangbolog", "arg0。getname="+bluetoothDevice.getName()+".广播内容sb="+sb);
					int deviceType = ParseData.getDeviceType(scanRecord);
					L.i(TAG, "onLeScan.deviceType=" + deviceType + ",arg0="
								+ bluetoothDevice.getAddress());
					// A negative type means the advertisement is not recognised and is dropped.
					if (deviceType >= 0) {
						// 类型0和1需校验广播中的数据，不通过则忽略
						if (deviceType == 0 || deviceType == 1) {
							// Eight bytes starting four past the returned index are checked; with
							// index 5 that is bytes 9 to 16. A failed check returns before the
							// duplicate test, so a later valid advertisement from the same device
							// is still accepted.
							int index = HandleData.returnBLEdataIndex(scanRecord);
							byte[] result = ParseData.subBytes(scanRecord, index + 4,
									8);
							if (!AicareBleConfig.checkData(result)) {
								return;
							}
						}

						device d = new device(
								bluetoothDevice.getAddress(), bluetoothDevice.getName());
						// device compares address and name, so the same address with a new name
						// passes here and reaches the handler, where isAdd merges it by address.
						if (!addresslist.contains(d)) {
							addresslist.add(d);
							// 发送handler消息 进一步对数据加入数组和进行刷新列表
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							Bundle mBundle = new Bundle();
							mBundle.putString("name", bluetoothDevice.getName());
							mBundle.putInt("rssi", rssi);
							mBundle.putInt("deviceType", deviceType);
							mBundle.putString("address", bluetoothDevice.getAddress());
							msg.setData(mBundle);
							msg.sendToTarget();
						}
					}
				
			}
		}
	};
	
	/**
	 * Key for addresslist; two instances are equal only when both address and name match, with
	 * null equal to null.
	 */
	class device {
		public String address;
		public String name;

		public device(String _address, String _name) {
			address = _address;
			name = _name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			device device = (device) o;

			if (address != null ? !address.equals(device.address)
					: device.address != null)
				return false;
			return name != null ? name.equals(device.name) : device.name == null;

		}

		@Override
		public int hashCode() {
			// Combines the same two fields as equals, so equal instances give equal hashes.
			int result = address != null ? address.hashCode() : 0;
			result = 31 * result + (name != null ? name.hashCode() : 0);
			return result;
		}
	};

	/**
	 * Linear search by address; address must be non-null. A match updates that entry's name and
	 * returns true, so the row shows the newest name.
	 */
	private boolean isAdd(ArrayList<ExtendedBluetoothDevice> list,
			String address, String name) {
		for (ExtendedBluetoothDevice ebd : list) {
			if (address.equals(ebd.getAddress())) {
				ebd.setName(name);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// curIntent must be set before step is read from it.
		initIntent(getIntent());
		sp = getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);

		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_binddevice, null);
		initViews();

		setContentView(rootView);

		// The starting state comes from the "bind_step" extra, default 0; the views are drawn for
		// it only when onResume calls actionByStep.
		step = curIntent.getIntExtra("bind_step", 0);
		deviceAddList_forAdapter.clear();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
	}

	private void initIntent(Intent intent) {
		curIntent = intent;
	}

	private void initViews() {
		iv_bd_scalelight = (ImageView) rootView
				.findViewById(R.id.iv_bd_scalelight);
		iv_bd_scalenolight = (ImageView) rootView
				.findViewById(R.id.iv_bd_scalenolight);
		tv_bd_hint = (TextView) rootView.findViewById(R.id.tv_bd_hint);

		ll_bd_tobindnow = (LinearLayout) rootView
				.findViewById(R.id.ll_bd_tobindnow);
		ll_bd_deviceslist = (LinearLayout) rootView
				.findViewById(R.id.ll_bd_deviceslist);
		lv_bd_deviceslist = (ListView) rootView
				.findViewById(R.id.lv_bd_deviceslist);

		fl_bd_devices = (FrameLayout) rootView.findViewById(R.id.fl_bd_devices);

		ll_bd_tobindnow.setOnClickListener(this);
		lv_bd_deviceslist.setAdapter(myBaseAdapter);
		lv_bd_deviceslist.setOnItemClickListener(this);
		rl_bd_notbind = (RelativeLayout) rootView.findViewById(R.id.rl_bd_notbind);
		rl_bd_notbind.setOnClickListener(this);
		alpha = AnimationUtils.loadAnimation(this, R.anim.anim_bd_scale_alpha);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		
		// Decides hasinfo from the launching screen's extra.
		if (curIntent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe).equals("EditNewUserActivity")) {
			hasinfo=curIntent.getBooleanExtra("hasinfo",false);
		}
		if (!isBLEEnabled()) {
			// With Bluetooth off, no step runs. The enable request uses request code 1 and is made
			// once, so a refusal does not bring it back.
			if (!bleAsked) {
				bleAsked = true;
				showBLEDialog();
			}
		} else {
			// At step 1 actionByStep posts scanRunnable itself, and at step 3 it posts
			// bindRunnable again, which onPause removed.
			actionByStep();
			if (step == 2) {
				// the list keeps filling while it shows, as before the pause
				mHandler.post(scanRunnable);
			}
		}
	}

	/**
	 * Request code REQUEST_ENABLE_BT; when the system dialog closes, onResume runs again and, with
	 * Bluetooth on, draws the current step.
	 */
	private void showBLEDialog() {
		Intent enableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, StringConstant.REQUEST_ENABLE_BT);
	}

	private boolean isBLEEnabled() {
		// Fetches the adapter afresh; no adapter counts as disabled.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 步骤：动画，显示和隐藏，扫描相关启动； step=0,默认界面 step=1,扫描界面 step=2,列表展示界面
	 * step=3,绑定结果显示。
	 */
	private void actionByStep() {
		L.i(TAG, "actionByStep.step=" + step);
		// The first chain only changes views; the second below starts side effects for the same
		// step.
		if (step == 0) {
			// 默认界面：停止动画，隐藏提示和设备列表
			iv_bd_scalelight.clearAnimation();
			tv_bd_hint.setVisibility(View.INVISIBLE);

			ll_bd_deviceslist.setVisibility(View.INVISIBLE);
			ll_bd_tobindnow.setVisibility(View.VISIBLE);

		} else if (step == 1) {
			// 扫描动画，显示搜索提示
			iv_bd_scalelight.startAnimation(alpha);
			tv_bd_hint.setText(getString(R.string.searching_device));
			tv_bd_hint.setVisibility(View.VISIBLE);

			ll_bd_deviceslist.setVisibility(View.INVISIBLE);
			ll_bd_tobindnow.setVisibility(View.INVISIBLE);

		} else if (step == 2) {
			// 扫描结果显示-列表展示
			tv_bd_hint.setText(getString(R.string.find_device));
			tv_bd_hint.setVisibility(View.VISIBLE);

			ll_bd_deviceslist.setVisibility(View.VISIBLE);
			ll_bd_tobindnow.setVisibility(View.INVISIBLE);

		} else if (step == 3) {
			// 显示绑定成功
			tv_bd_hint.setVisibility(View.VISIBLE);
			tv_bd_hint.setText(getString(R.string.bind_success));

			ll_bd_deviceslist.setVisibility(View.INVISIBLE);
			ll_bd_tobindnow.setVisibility(View.INVISIBLE);

		}
		if (step == 0) {
			// Returning to idle clears any selection.
			positionBind = -1;
		} else if (step == 1) {
			mHandler.post(scanRunnable);
		} else if (step == 2) {
		} else if (step == 3) {
			// 延时执行绑定
			if (positionBind != -1) {
				mHandler.postDelayed(bindRunnable, 1000);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Scanning and a pending bind stop while the page is not in front; onResume starts them
		// again.
		mHandler.removeCallbacks(scanRunnable);
		mHandler.removeCallbacks(stopScanRunnable);
		mHandler.removeCallbacks(bindRunnable);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLEScanCallback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception here is ignored, so teardown continues when the adapter is missing.
		try {
			mHandler.removeCallbacks(scanRunnable);
			mHandler.removeCallbacks(stopScanRunnable);
			mBluetoothAdapter.stopLeScan(mLEScanCallback);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		           if (v.equals(ll_bd_tobindnow)) {
			// 开始搜索
			step = 1;
			actionByStep();
		} else if (v.equals(rl_bd_notbind)) {
			// 暂不绑定，清除绑定信息
			SharedPreferences.Editor editor = sp.edit();
			// The empty address and type -2 mark the binding as cleared.
			editor.putString(StringConstant.SP_BindDevice_Address,
					"");
			editor.putInt(StringConstant.SP_BindDevice_DeviceType,
					-2);
			editor.commit();
			if(bindRunnable!=null){
				// Cancels a bind already posted from step 3, so it cannot open MainActivity a
				// second time.
				mHandler.removeCallbacks(bindRunnable);
			}
			// 跳转主页面
			Intent intent = new Intent(BindDeviceActivity.this,
					MainActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
					BindDeviceActivity.class.getSimpleName());
			intent.putExtra(StringConstant.IT_ACTSkip_includeData, "notbindnow");
			// With hasinfo the launcher extra is overwritten with "EditNewUserActivity", and
			// height (default 160), sex (0), age (25) and birthday are forwarded.
			if(hasinfo){
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
				intent.putExtra("hasinfo",true);
				intent.putExtra("height", curIntent.getFloatExtra("height",160));
				intent.putExtra("sex", curIntent.getIntExtra("sex",0));
				intent.putExtra("age", curIntent.getFloatExtra("age",25));
				intent.putExtra("birthday", curIntent.getStringExtra("birthday"));
			}
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Set by bindRunnable and read by toMainActivity.
	 */
	ExtendedBluetoothDevice ebd = null;

	/**
	 * -1 means no row chosen; reset in step 0 and set by bindingstatus.
	 */
	private int positionBind = -1;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes deviceAddList_forAdapter, which bindRunnable reads.
		bindingstatus(position);
	}

	/**
	 * 停止扫描，并绑定列表中指定位置的设备
	 */
	public void bindingstatus(int position) {
		try {
			// Removing both runnables ends the repeating rounds; any exception, such as from a
			// missing adapter, is ignored.
			mHandler.removeCallbacks(scanRunnable);
			mHandler.removeCallbacks(stopScanRunnable);
			mBluetoothAdapter.stopLeScan(mLEScanCallback);
		} catch (Exception e) {
		}
		// Stored before actionByStep, because step 3 posts the bind only when this is not -1.
		positionBind = position;
		step = 3;
		actionByStep();
	}

	/**
	 * 绑定完成后跳转主页面
	 */
	public void toMainActivity() {
		// Needs ebd set by bindRunnable; the address and type extras match the values just saved
		// to preferences.
		Intent intent = new Intent(BindDeviceActivity.this, MainActivity.class);
		intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
				BindDeviceActivity.class.getSimpleName());
		intent.putExtra(StringConstant.IT_ACTSkip_includeData,
				"hasbind");
		intent.putExtra(StringConstant.SP_BindDevice_Address,
				ebd.getAddress());
		intent.putExtra(StringConstant.SP_BindDevice_DeviceType,
				ebd.getDeviceType());
		if(hasinfo){
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
			intent.putExtra("hasinfo",true);
			intent.putExtra("height", curIntent.getFloatExtra("height",160));
			intent.putExtra("sex", curIntent.getIntExtra("sex",0));
			intent.putExtra("age", curIntent.getFloatExtra("age",25));
			intent.putExtra("birthday", curIntent.getStringExtra("birthday"));
		}
		startActivity(intent);
		this.finish();
	}

}
