/*
 * Keeps the problem types parsed from a server JSON response in one lazily created instance and
 * looks up the sub-types of a named type. dataParse fills the list and sets the static loaded
 * flag, and getSubTypes reads the list afterwards.
 */
package com.syterix.reservation;

import com.syterix.data.ProblemTypeInfo;
import com.syterix.data.SubProblemTypeInfo;
import com.syterix.util.JsonKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemTypesManager {
	
	private static ProblemTypesManager instance;
	
	public ArrayList<ProblemTypeInfo> problemTypeList = new ArrayList<ProblemTypeInfo>();
	
	public static boolean isProblemTypeLoaded = false;
	
	public static ProblemTypesManager getInstance()
	{
		if (instance == null)
		{
			instance = new ProblemTypesManager();
		}
		return instance;
	}
	
	/**
	 * Entries are appended, so parsing twice duplicates them; an exception partway is printed and
	 * leaves the earlier entries without setting the flag.
	 */
	public void dataParse(String response)
	{
		try
		{
		JSONObject jObj = new JSONObject(response);
		
		JSONArray proTypesArr = jObj.getJSONArray(JsonKey.ProblemTypes);
		
		for (int i=0; i<proTypesArr.length();i++)
		{
			ProblemTypeInfo pti = new ProblemTypeInfo();
			pti.parseData(proTypesArr.getJSONObject(i));
			problemTypeList.add(pti);
		}
		isProblemTypeLoaded = true;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the sub-types of the first type whose name equals problemType, or null when none
	 * matches.
	 */
	public ArrayList<SubProblemTypeInfo> getSubTypes(String problemType)
	{
		ArrayList<SubProblemTypeInfo> list = null;
		
		for (int i=0; i < problemTypeList.size(); i++)
		{
			ProblemTypeInfo pti = problemTypeList.get(i);
			
			if (pti.ProblemType.equals(problemType))
			{
				list = pti.SubProblemTypes;
				break;
			}
		}
		return list;
	}
	
}
