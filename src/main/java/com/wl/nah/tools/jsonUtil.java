/*
 * Turns JSON text into this package's reply types using Gson, with one static method for each
 * target class. Each method builds a fresh Gson, so no state is shared between calls. Gson returns
 * null for an empty string, and malformed text makes it throw JsonSyntaxException.
 */
package com.wl.nah.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class jsonUtil {

	/**
	 * Maps the login reply onto LoginUser_1.
	 */
	public static LoginUser_1 getResult(String str) {

		Gson gson = new Gson();
		// The anonymous TypeToken subclass captures the target type. For these non-generic
		// classes, it does the same as passing the class itself.
		Type type = new TypeToken<LoginUser_1>() {
		}.getType();
		LoginUser_1 result = gson.fromJson(str, type);
		return result;
	}

	/**
	 * Parses the nutrition query reply into NutritionTools_0.
	 */
	public static NutritionTools_0 getNData(String str) {

		Gson gson = new Gson();
		Type type = new TypeToken<NutritionTools_0>() {
		}.getType();
		NutritionTools_0 sNTools = gson.fromJson(str, type);
		return sNTools;
	}

	/**
	 * Parses the symptoms reply into StateTools_0, filling its result and category lists.
	 */
	public static StateTools_0 getSData(String str) {

		Gson gson = new Gson();
		Type type = new TypeToken<StateTools_0>() {
		}.getType();
		StateTools_0 result = gson.fromJson(str, type);
		return result;
	}

	/**
	 * Parses the topic list reply. Fields missing from the JSON keep their Java defaults, such as
	 * null for result.
	 */
	public static TopicList getTopicList(String s) {
		Gson gson = new Gson();

		Type type = new TypeToken<TopicList>() {
		}.getType();

		TopicList result = gson.fromJson(s, type);
		return result;
	}

	/**
	 * The throws clause names an unchecked exception, so callers are not forced to catch it.
	 */
	public static Code getCode(String s) throws IllegalStateException {

		Gson gson = new Gson();
		Type type = new TypeToken<Code>() {
		}.getType();

		Code code = gson.fromJson(s, type);
		return code;
	}
	
	
	
	/**
	 * Parses the home page reply into HomeTools.
	 */
	public static HomeTools getHome(String str){
		Gson gson = new Gson();
		Type type = new TypeToken<HomeTools>(){
		}.getType();
		HomeTools homeTools = gson.fromJson(str, type);
		return homeTools;
	}
	
	/**
	 * Parses into HomeSTools_0 in the same way as getNData.
	 */
	public static HomeSTools_0 getHomeS(String str) {

		Gson gson = new Gson();
		Type type = new TypeToken<HomeSTools_0>() {
		}.getType();
		HomeSTools_0 sNTools = gson.fromJson(str, type);
		return sNTools;
	}
	
	/**
	 * Parses the reply from the url endpoint into MineUrl_0.
	 */
	public static MineUrl_0 getMineUrl(String str){
		
		Gson gson = new Gson();
		Type type = new TypeToken<MineUrl_0>(){
		}.getType();
		MineUrl_0 mineUrl = gson.fromJson(str, type);
		return mineUrl;
	}
	
	/**
	 * Parses the version check reply. The nested result object is filled into Version_1.
	 */
	public static Version_0 getVersion(String str){
		Gson gson = new Gson();
		Type type = new TypeToken<Version_0>(){}.getType();
		Version_0 Version = gson.fromJson(str, type);
		return Version;
	}

}
