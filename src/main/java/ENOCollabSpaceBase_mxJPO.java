/*
 * Turns collaborative-space data from ENOCollabSpaceManagement into MapLists of string-keyed row
 * maps for widget callers. getCollabSpaceContent unpacks the widget arguments from JPO_WIDGET_ARGS
 * and takes a project name from the last dot-separated segment of SecurityContext. With a project
 * it queries that one space with an object limit; without one it falls back to
 * getAllCollabSpaceContent, which queries every listed space with no limit. Each content item
 * becomes a row through populateMap, which formats its modified time with parseRelativeTime. The
 * only shared state is the static trace logger.
 */
import com.dassault_systemes.ENOCsm.ENOCSContent;
import com.dassault_systemes.ENOCsm.ENOCollabSpace;
import com.dassault_systemes.ENOCsm.ENOCollabSpaceManagement;
import com.dassault_systemes.ENOCsm.ENOCollabStorageManagement;
import com.dassault_systemes.ENOCsm.Trace;
import com.dassault_systemes.enovia.bps.widget.UIFieldValue;
import com.matrixone.apps.domain.util.MapList;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class ENOCollabSpaceBase_mxJPO
{

	/**
	 * One logger shared by every method and instance, used only for debug messages.
	 */
	private static final Trace _trace = new Trace();
	
	public ENOCollabSpaceBase_mxJPO() {
		super();
	}

	/**
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds no arguments
	 * @throws Exception if the operation fails
	 */
	public ENOCollabSpaceBase_mxJPO (Context context, String[] args)
			throws Exception  
	{
	}
	
	/**
	 * Expects a timestamp in milliseconds and compares it with the current clock, so the same
	 * input gives different text as time passes.
	 */
	private static String parseRelativeTime(long timeMillis) {
		
		String res ="";
		Date now = new Date();
		// Elapsed whole seconds between timeMillis and now; a time in the future gives a negative value and
		// reads as less than a minute ago.
		long diffSeconds = (now.getTime() - timeMillis) / 1000;
		
		  if (diffSeconds < 60) {
			  res = "less than a minute ago";  
		  }
		  else if (diffSeconds < 120) {
			  res = "about a minute ago";
		  }
		  else if (diffSeconds < 45*60) {
			  // Rounded to the nearest minute: 179 seconds gives "3 minutes ago".
			  res = String.format("%s minutes ago", Integer.valueOf(Math.round(diffSeconds/60f)));
		  }
		  else if (diffSeconds < 90*60) {
			  res = "about an hour ago";
		  }
		  else if (diffSeconds < 24*60*60) {
			  // Rounded to the nearest hour: 5400 seconds gives "about 2 hours ago".
			  res = String.format("about %s hours ago", Integer.valueOf(Math.round(diffSeconds/3600f)));
		  }
		  else if (diffSeconds < 48*60*60) {
			  res = "yesterday";
		  }
		  else{
			  // From 48 hours on, rounded to the nearest day: 216000 seconds gives "3 days ago".
			  res = String.format("%s days ago", Integer.valueOf(Math.round(diffSeconds/(24*60*60f))));  
		  }
		
		  return res;
	}
	
	/**
	 * Converts at most maxObjects entries. Null entries still count toward the limit but add no
	 * row. For example, maxObjects 3 and the list [a, null, b, c] give rows for a and b only.
	 */
	private static MapList reMapContent(Context context,ENOCollabSpaceManagement enoCSM,List<ENOCSContent> contentlist,String proj_name,String SecCxt,int maxObjects,String str_NamedUri) throws Exception
	{
		int icount=0;
		MapList res = new MapList();
		for (ENOCSContent enoCSContent : contentlist) {
			// The limit is checked before the null test, so a null slot uses up one of the allowed
			// positions.
			if(icount>=maxObjects) break;
			if(enoCSContent!=null)
				res.add(populateMap(context, enoCSM, enoCSContent, proj_name, SecCxt, str_NamedUri));
			icount++;
		}
		
		return res;
	}
	
	/**
	 * Builds one row map whose keys are the ones the widget columns read; the collab space name
	 * and security context are copied into every row.
	 */
	private static Map populateMap(Context context,ENOCollabSpaceManagement enoCSM,ENOCSContent enoCSContent,String ProjectName,String SecCxt,String str_NamedUri) throws Exception
	{
		Map res=new HashMap();
		String type=enoCSContent.getType();
		// getModified must be a decimal string of seconds; it is scaled to milliseconds, and a
		// non-numeric value throws NumberFormatException.
		String sModified = parseRelativeTime(Long.parseLong(enoCSContent.getModified()) * 1000);
		// The thumbnail URL is stored as an image value inside a UIFieldValue rather than as a
		// plain string.
		UIFieldValue thumbImage = new UIFieldValue();
		String str_ThumbUrl = enoCSContent.getThumbURL();
		_trace.debug("ThumbURL for "+enoCSContent.getName()+" ------------------------------>  "+str_ThumbUrl);
		thumbImage.setImageValue(str_ThumbUrl);
		res.put("physicalid",enoCSContent.getId());
		res.put("CONTENT_SECURITYCXT", SecCxt);
		res.put("CONTENT_NAME",enoCSContent.getName());
		res.put("CONTENT_MODIFIED",sModified);
		res.put("CONTENT_IMAGE",enoCSContent.getDescription());
		res.put("type",type);
		res.put("CONTENT_THUMB_URL",thumbImage);
		res.put("CONTENT_COLLAB_SPACE",ProjectName);
		res.put("CONTENT_TYPENAME", enoCSContent.getTypename());
 
		return res;
	}

	/**
	 * Every space from ListCollabSpace is queried with the same three-type filter and no
	 * ObjectLimit, so all returned contents of all spaces are added, in space order.
	 */
	public static MapList getAllCollabSpaceContent(Context context, String args[]) throws Exception
	{
		Map programMap = (Map) JPO.unpackArgs(args);
		Map requestParamMap  = (Map) programMap.get("JPO_WIDGET_ARGS");	
		String str_NamedUri = "";
		// A String[] supplies its first element and a String is used as is; an empty array, null
		// or any other type leaves the URI empty.
		if(requestParamMap.get("arg_uri") instanceof String[] && ((String[]) requestParamMap.get("arg_uri")).length > 0)
			str_NamedUri = str_NamedUri + ((String[]) requestParamMap.get("arg_uri"))[0];
		else if(requestParamMap.get("arg_uri") instanceof String)
			str_NamedUri = str_NamedUri + ((String) requestParamMap.get("arg_uri"));
		MapList res = new MapList();    
		ENOCollabSpaceManagement enoCSM = new ENOCollabSpaceManagement(context);
		List lproj = enoCSM.ListCollabSpace(); 
		for (Object object : lproj) {
			String spid=(String)object;
			// The current user's security context is looked up once per space and repeated on each
			// row of that space.
			String SecCxt=enoCSM.GetSecurityContextForProjectAndMember(context.getUser(), spid);
			Map query= new HashMap();
			query.put("Collabspace",spid);
			query.put("MCSForThumbnails", str_NamedUri);
			query.put("FilterType", "VPLMtyp/VPMRepReference,Document,VPLMtyp/VPMReference");
			List<ENOCSContent> clist = enoCSM.getContentsFromQuery(query).getContentlist();
			for (ENOCSContent enoCSContent : clist) {
				res.add(populateMap(context, enoCSM, enoCSContent, spid, SecCxt, str_NamedUri));
			}
			
		}
	  return res;	
	}

	/**
	 * Public widget entry point; requestParamMap must be present, since its entries are read
	 * without a null check.
	 */
	public static MapList getCollabSpaceContent(Context context, String args[]) throws Exception
	{
		_trace.debug("getCollabSpaceContent - Enter");
		Map programMap = (Map) JPO.unpackArgs(args);
		Map requestParamMap  = (Map) programMap.get("JPO_WIDGET_ARGS");
		String securityContext="";
		String[] ssecurityContext=(String[])requestParamMap.get("SecurityContext");
		if (ssecurityContext != null && ssecurityContext.length > 0) {
			securityContext = ssecurityContext[0];
	     }
		String projectName="";
		// Without bps_objLimit every content of the project is returned.
		String objLimit=String.valueOf(Short.MAX_VALUE);
		String str_NamedUri="";
		String[] str_objLimit = (String[])requestParamMap.get("bps_objLimit");
		Object arg_uri = requestParamMap.get("arg_uri");
		 // An absent arg_uri gives null here, and an empty array throws
		 // ArrayIndexOutOfBoundsException.
		 str_NamedUri = arg_uri instanceof String[] ? ((String[]) arg_uri)[0] : (String) arg_uri;
		_trace.debug("storageURI------------------------------>  "+str_NamedUri);
		// the project name is the last segment of the security context
		String[]  securityContextSegments=securityContext.split("\\.");
		// split always returns at least one element, so this branch always runs. For example,
		// "a.b.c" gives "c", while an empty security context gives "" and leads to the all-spaces
		// fallback.
		if(securityContextSegments.length>0)
		{
			int lidx=securityContextSegments.length-1;
			projectName=securityContextSegments[lidx];
		}
		if (str_objLimit != null && str_objLimit.length > 0) {
			objLimit = str_objLimit[0];
			
	     }
		MapList lCSContentlist = null;
		// A non-empty project needs a supplied bps_objLimit to be a number in short range, or
		// Short.valueOf throws.
		if(!(projectName==null)&&!projectName.isEmpty()){
			lCSContentlist=getCollabSpaceContent(context, projectName, Short.valueOf(objLimit), str_NamedUri);
		}
		else{
			// The original packed args are passed on, so getAllCollabSpaceContent unpacks them
			// again and reads arg_uri its own way.
			lCSContentlist=getAllCollabSpaceContent(context, args);
		}
		_trace.debug("getCollabSpaceContent - End");
		return(lCSContentlist);
	}
	
	/**
	 * The limit is applied twice: once as ObjectLimit in the query, and again by reMapContent on
	 * the returned list.
	 */
	private static MapList getCollabSpaceContent(Context context, String proj_name,short maxObjects, String str_NamedUri) throws Exception {
		ENOCollabSpaceManagement enoCSM = new ENOCollabSpaceManagement(context);
		Map query=new HashMap();
		if(!(proj_name==null)&&!proj_name.isEmpty()){
				query.put("Collabspace",proj_name);
				query.put("ObjectLimit",String.valueOf(maxObjects));
				query.put("MCSForThumbnails", str_NamedUri);
		}
		// The type filter is set even when no project is given, so that query is restricted only
		// by type.
		query.put("FilterType", "VPLMtyp/VPMRepReference,Document,VPLMtyp/VPMReference");
        List<ENOCSContent> contentlist = enoCSM.getContentsFromQuery(query).getContentlist();
        // The security context is looked up for the current user in this project and placed in
        // every row.
        String SecCxt=enoCSM.GetSecurityContextForProjectAndMember(context.getUser(), proj_name); 
        MapList res = reMapContent(context, enoCSM, contentlist, proj_name, SecCxt, maxObjects, str_NamedUri);
        return res;
	}
	
	
	/**
	 * Lists the user's collab spaces as rows. bps_objLimit defaults to "0" and is passed to
	 * ListCollabSpaceForWidget as a short, so a non-numeric or out-of-range value throws.
	 */
	public static MapList getMyCollabSpaces(Context context, String args[]) throws Exception
	{
		_trace.debug("getMyCollabspaces - Enter");
		ENOCollabSpaceManagement enoCSM = new ENOCollabSpaceManagement(context);
		Map programMap = (Map) JPO.unpackArgs(args);
		Map        requestParamMap  = (Map) programMap.get("JPO_WIDGET_ARGS");
		String objLimit="0";
		
		if (requestParamMap.containsKey("bps_objLimit")) {
			String[] stringObjLimit = (String[])requestParamMap.get("bps_objLimit");
			if (stringObjLimit != null && stringObjLimit.length > 0) {
			        objLimit= stringObjLimit[0];
			     }
		}
		
		List lproj = enoCSM.ListCollabSpaceForWidget(Short.valueOf(objLimit));
		MapList res = new MapList();    
		for (Object object : lproj) {
			// Each list entry is cast to ENOCollabSpace, and null entries are skipped.
			ENOCollabSpace collabSpace = (ENOCollabSpace) object;
			if(collabSpace!=null){
				Map collabobj = new HashMap();
				collabobj.put("COLLAB_SPACE_NAME",collabSpace.getTitle()); 
				collabobj.put("COLLAB_SPACE_DESC",collabSpace.getDesc());	
				collabobj.put("COLLAB_SPACE_URL",collabSpace.getUrl());
				// getOwner must not be null, or building the row throws.
				collabobj.put("COLLAB_SPACE_OWNER",collabSpace.getOwner().getName());
				collabobj.put("COLLAB_SPACE_TAGS",collabSpace.getTags());
				collabobj.put("COLLAB_SECURITYCXT", collabSpace.getSecurityCtx());
				// Every row gets the same relative thumbnail path, whatever the space.
				collabobj.put("COLLAB_SPACE_THUMB", "../csmCentral/images/defaultThumb.png");
				res.add(collabobj);
			}
		}
		_trace.debug("getMyCollabspaces - End");
		return res;
	}
	
	/**
	 * Any exception from the check is printed and swallowed, so a failure reads as false.
	 */
	public boolean isUploadFileCommandAvailable(Context context, String[] args){
		ENOCollabSpaceManagement objCS = new ENOCollabSpaceManagement(context);
		boolean result = false;
		try{
			result = objCS.isUploadFileCommandAvailable();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Asks ENOCollabStorageManagement whether the current user may create; a thrown exception is
	 * printed and the answer stays false.
	 */
	public boolean isCreateCSCommandAvailable(Context context, String args[]){
		ENOCollabStorageManagement objCS = new ENOCollabStorageManagement(context);
		boolean result = false;
		try{
			result = objCS.hasCreationPrivilege(context.getUser());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
