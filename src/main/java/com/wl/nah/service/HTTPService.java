/*
 * Background service that, when NetCheck.isCheck reports true on creation, sends four POST
 * requests. Two of the replies are handed to HomeSave as raw JSON. The other two, nutrition and
 * condition data, send a stored time and save any returned time through Times, then rebuild local
 * DbUtils tables on a worker thread. Each reply arrives through an HttpCallBack set after
 * httpPost, and failure callbacks do nothing. Binding returns a MsgBinder whose getService gives
 * the caller this service instance.
 */
package com.wl.nah.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.tools.HomeSave;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.NutritionTools_0;
import com.wl.nah.tools.NutritionTools_1;
import com.wl.nah.tools.NutritionTools_2;
import com.wl.nah.tools.NutritionTools_3;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.StateTools_0;
import com.wl.nah.tools.StateTools_1;
import com.wl.nah.tools.StateTools_2;
import com.wl.nah.tools.StateTools_3;
import com.wl.nah.tools.Times;
import com.wl.nah.tools.jsonUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 加载              3特数据               和存       数据库
 */
public class HTTPService extends Service {

	/**
	 * Shared by nutritionDate and stateDate, and each of them replaces it, so a worker thread uses
	 * whichever instance is in the field when it runs.
	 */
	private DbUtils db;

	/**
	 * Parsed nutrition reply, set in the success callback and read later by NThread.
	 */
	private NutritionTools_0 nutritionTools_0;
	/**
	 * Recreated by NThread on each run, holding the level-1 and level-2 rows it saves.
	 */
	private List<NutritionTools_1> nutrition_1 = new ArrayList<NutritionTools_1>();
	private List<NutritionTools_2> nutrition_2 = new ArrayList<NutritionTools_2>();

	private StateTools_0 stateTools_0;
	private List<StateTools_1> state_1 = new ArrayList<>();
	private List<StateTools_2> state_2 = new ArrayList<>();

	/**
	 * Last sync times read from Times and sent as the "time" body parameter.
	 */
	private String nTime;
	private String sTime;

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("@@@@    onBind");
		// Each bind gets a new MsgBinder, but every one of them returns this same service.
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		/**
		 * 获取当前Service的实例
		 */
		public HTTPService getService() {
			return HTTPService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// With no network, none of the four loads runs and only a toast is shown.
		if (NetCheck.isCheck(HTTPService.this)) {
			System.out.println("@@@@   HTTPService   有网络");
			homeDate();
			mineDate();
			nutritionDate();
			stateDate();
		} else {
			System.out.println("@@@@   HTTPService   没有网络");
			ShowToast.showToast(HTTPService.this, "网络连接错误");
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("@@@@     HTTPService    onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("@@@@     HTTPService    onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		System.out.println("@@@@     HTTPService    onDestroy");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("@@@@     HTTPService    onLowMemory");
		onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		System.out.println("@@@@     HTTPService    onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("@@@@     HTTPService    onUnbind");
		return super.onUnbind(intent);
	}

	/*
	 * 首页        数据
	 */
	void homeDate() {
		System.out.println("@@@@   HTTPService   homeDate");

		HttpxUtils httpxUtils = new HttpxUtils(this);
		RequestParams requestParams = new RequestParams();
		httpxUtils.httpPost(requestParams, "http://app.backend.example/api.php/index/indexinfo.html");

		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

			@Override
			public void callSuccessBack(String json) {
				// The reply string is handed to HomeSave unparsed.
				HomeSave.setHomeSvae(HTTPService.this, json);
			}

			@Override
			public void callFailureBack() {
			}

		});
	}

	/*
	 * 自身        数据
	 */
	void mineDate() {
		System.out.println("@@@@   HTTPService   mineDate");

		HttpxUtils httpxUtils = new HttpxUtils(this);
		RequestParams requestParams = new RequestParams();
		httpxUtils.httpPost(requestParams, "http://app.backend.example/api.php/Index/url.html");

		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

			@Override
			public void callSuccessBack(String json) {
				HomeSave.setMineUrl(HTTPService.this, json);
			}

			@Override
			public void callFailureBack() {
			}

		});
	}

	/*
	 * 营养
	 */
	void nutritionDate() {
		System.out.println("@@@@   HTTPService   nutritionDate");

		// New DbUtils for this service, with transactions allowed and debug output on.
		db = DbUtils.create(HTTPService.this);
		db.configAllowTransaction(true);
		db.configDebug(true);

		// Sends the time that Times last stored for nutrition data.
		nTime = Times.getNTimes(HTTPService.this);

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("time", nTime);

		HttpxUtils httpxUtils = new HttpxUtils(HTTPService.this);
		httpxUtils.httpPost(requestParams, "http://app.backend.example/api.php/nutrition/query.html");

		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

			@Override
			public void callSuccessBack(String json) {

				// Nothing is saved unless the reply has at least one category or result; getNData
				// parses the string again on each call, up to three times here.
				if (jsonUtil.getNData(json).category.size() > 0
						|| jsonUtil.getNData(json).result.size() > 0) {
					nutritionTools_0 = jsonUtil.getNData(json);

					// The new time is stored before the tables are rewritten, so the next request
					// sends it even if a save on the worker thread fails.
					if (nutritionTools_0.time != null) {
						Times.setNTimes(HTTPService.this, nutritionTools_0.time);
					}

					// Database writes run in a new Thread started for each successful reply.
					new Thread(new NThread()).start();
				}

			}

			@Override
			public void callFailureBack() {
			}
		});
	}

	/**
	 * Rebuilds the nutrition tables from nutritionTools_0. The level-1 and level-2 tables are
	 * wiped and refilled only when categories came back, and the result table only when results
	 * came back, so an empty part keeps its old rows. Each save error is printed and the loop goes
	 * on.
	 */
	private class NThread implements Runnable {

		@Override
		public void run() {
			// 1级分类
			if (nutritionTools_0.category.size() > 0) {
				int size_1 = nutritionTools_0.category.size();
				nutrition_1 = new ArrayList<NutritionTools_1>();
				nutrition_2 = new ArrayList<NutritionTools_2>();

				try {
					// Both levels are cleared together because every level-2 row is saved again
					// below with its category.
					db.deleteAll(NutritionTools_1.class);
					db.deleteAll(NutritionTools_2.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}

				for (int i = 0; i < size_1; i++) {

					NutritionTools_1 nutritionTools_1 = new NutritionTools_1();
					nutritionTools_1.id = nutritionTools_0.category.get(i).id;
					nutritionTools_1.name = nutritionTools_0.category.get(i).name;
					nutritionTools_1.updated = nutritionTools_0.category.get(i).updated;
					nutritionTools_1.items = nutritionTools_0.category.get(i).items;

					nutrition_1.add(nutritionTools_1);

					try {
						db.save(nutritionTools_1);
					} catch (DbException e) {
						e.printStackTrace();
					}

					// 2级分类
					if (nutrition_1.get(i).items.size() > 0) {
						int size_2 = nutritionTools_0.category.get(i).items.size();

						for (int j = 0; j < size_2; j++) {
							NutritionTools_2 nutritionTools_2 = new NutritionTools_2();
							nutritionTools_2.id = nutritionTools_0.category.get(i).items.get(j).id;
							nutritionTools_2.name = nutritionTools_0.category.get(i).items.get(j).name;
							nutritionTools_2.updated = nutritionTools_0.category.get(i).items.get(j).updated;
							// Links each level-2 row to its category; for example, items under
							// category id 5 all get parent_id1 5.
							nutritionTools_2.parent_id1 = nutritionTools_0.category.get(i).id;

							nutrition_2.add(nutritionTools_2);

							try {
								db.save(nutritionTools_2);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// 0级数据
			if (nutritionTools_0.result.size() > 0) {
				try {
					db.deleteAll(NutritionTools_3.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}

				int size_3 = nutritionTools_0.result.size();
				for (int i = 0; i < size_3; i++) {
					try {
						// Result objects are saved as parsed, without copying.
						db.save(nutritionTools_0.result.get(i));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/*
	 * 状况
	 */
	void stateDate() {
		System.out.println("@@@@   HTTPService   stateDate");

		// Replaces the db that nutritionDate set, so NThread also uses this instance if it runs
		// afterwards.
		db = DbUtils.create(HTTPService.this);
		db.configAllowTransaction(true);
		db.configDebug(true);

		sTime = Times.getSTimes(HTTPService.this);
		System.out.println("@@@@@     状况      时间    time=" + sTime);

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("time", sTime);

		HttpxUtils httpxUtils = new HttpxUtils(HTTPService.this);
		httpxUtils.httpPost(requestParams, "http://app.backend.example/api.php/symptoms/query.html");

		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

			@Override
			public void callSuccessBack(String json) {

				if (jsonUtil.getSData(json).category.size() > 0
						|| jsonUtil.getSData(json).result.size() > 0) {
					stateTools_0 = jsonUtil.getSData(json);

					if (stateTools_0.time != null) {
						System.out.println("@@@@@     状况     更新 时间    time="
								+ stateTools_0.time);
						Times.setSTimes(HTTPService.this, stateTools_0.time);
					}

					new Thread(new SThread()).start();
				}
			}

			@Override
			public void callFailureBack() {
			}
		});
	}

	/**
	 * Works like NThread for condition data, but saves the parsed category and item objects
	 * directly instead of copies. It has the same rule that an empty categories or results part
	 * leaves its tables untouched.
	 */
	private class SThread implements Runnable {

		@Override
		public void run() {
			// 1级分类
			if (stateTools_0.category.size() > 0) {
				int size_1 = stateTools_0.category.size();
				state_1 = new ArrayList<>();
				state_2 = new ArrayList<>();

				try {
					db.deleteAll(StateTools_1.class);
					db.deleteAll(StateTools_2.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}

				for (int i = 0; i < size_1; i++) {
					state_1.add(stateTools_0.category.get(i));

					try {
						db.save(stateTools_0.category.get(i));
					} catch (DbException e) {
						e.printStackTrace();
					}

					// 2级分类
					if (state_1.get(i).items.size() > 0) {
						int size_2 = stateTools_0.category.get(i).items.size();

						for (int j = 0; j < size_2; j++) {
							// parent_id1 is set on the parsed item before it is saved, so the
							// stored row carries its category's id.
							stateTools_0.category.get(i).items.get(j).parent_id1 = stateTools_0.category
									.get(i).id;
							state_2.add(stateTools_0.category.get(i).items
									.get(j));

							try {
								db.save(stateTools_0.category.get(i).items
										.get(j));
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// 0级数据
			if (stateTools_0.result.size() > 0) {
				try {
					db.deleteAll(StateTools_3.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}

				int size_3 = stateTools_0.result.size();
				for (int i = 0; i < size_3; i++) {
					try {
						db.save(stateTools_0.result.get(i));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
