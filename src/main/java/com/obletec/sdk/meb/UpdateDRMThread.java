/*
 * Runs DRM requests on its own thread. It sends either a registration-code request or one
 * content-key request per ID. The caller picks the mode through a constructor and then calls
 * start. run dispatches on requestType and passes this thread itself as the DrmObserver, so errors
 * from the services reach handleError.
 */
package com.obletec.sdk.meb;

import com.obletec.sdk.drm.DRMService;
import com.obletec.sdk.drm.RegCodeService;
import com.obletec.sdk.meb.observer.DrmObserver;
import com.obletec.sdk.util.StringUtil;

public class UpdateDRMThread extends Thread implements DrmObserver
{
    private int requestType = 0;
    private String[] fascicleIDs;
    private String cid;
    public static final int REQUEST_TYPE_REGCODE = 1;
    public static final int REQUEST_TYPE_TICKET = 2;
    
    
    /**
     * Content types 1 and 3 key the request by cid, and types 2 and 6 by chapterID. Any other type
     * leaves cid null, so a ticket request built that way sends nothing.
     */
    public UpdateDRMThread(String cid, String chapterID, String conentType, int requestType) 
    {
        
        switch (StringUtil.parseInt(conentType))
        {
            case 1:    
            case 3:
                this.cid = cid;
                break;
            case 2:
            case 6:
                this.cid = chapterID;
                break;
            default:
                break;
        }
        this.requestType = requestType;
    }
    
    /**
     * Always a ticket request. cid stays null, so run walks the fascicle IDs instead.
     */
    public UpdateDRMThread(String[] fascicleIDs) {
        this.fascicleIDs = fascicleIDs;
        this.requestType = REQUEST_TYPE_TICKET;
    }
    
    @Override
    public void run() {

        switch (requestType) 
        {
            case REQUEST_TYPE_REGCODE:
                getRegCode();
                break;
                
            case REQUEST_TYPE_TICKET:
                // A non-empty cid takes priority, so the fascicle array is used only when cid is
                // null or empty.
                if(!StringUtil.isNullOrEmpty(cid))
                {
                    DRMService.getCEKey(cid, this);
                }
                else if(fascicleIDs != null)
                {
                    for (String fid : fascicleIDs) {
                        // Null or empty IDs are skipped. Each remaining ID gets its own getCEKey
                        // call, in array order.
                        if(!StringUtil.isNullOrEmpty(fid))
                        {
                            DRMService.getCEKey(fid, this);
                        }
                    }
                }
                break;

            default:
                break;
        }
        super.run();
    }
   
    public void destroy() {
        
    }

    @Override
    public void handleError(int errorCode) {
        
    }
    
    /**
     * 发送获取注册玛请求
     */
    private void getRegCode() {        
        // Any exception from the registration-code service is printed and swallowed, so the thread
        // still ends normally.
        try {
            RegCodeService.getInstance().getRegCode(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
