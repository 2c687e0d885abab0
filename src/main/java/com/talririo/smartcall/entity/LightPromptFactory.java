/*
 * Builds the lists of indicator-light hints shown for a device: each Light pairs a text resource
 * with an icon resource, and each LightGroup gathers Lights under a title resource. getPrompt
 * picks one list of groups by numeric product id, while getTotalPrompt returns several such lists
 * keyed by localized section titles. Every builder creates new lists on each call, so a caller may
 * modify a result without affecting later calls. The factory keeps no state of its own; all ids
 * come from the app's R class.
 */
package com.talririo.smartcall.entity;

import android.content.Context;

import com.talririo.jiafeigou.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LightPromptFactory {

    public ArrayList<LightGroup> getPrompt(int productId ){
        // Ids 0, 4 and 19 and any unlisted id all fall through to the default list, so an unknown
        // product still gets hints.
        switch(productId){
            case 0:
            case 4:
            case 19:
                return getDefultLight();
            case 3://广角
                return getSquareCameraLight();
            case 5://瞳
                return getToseeCameraLight();
            case 1:
                return getOutSideCamLight();
            case 11://门铃
                return getBellLight();
            case 12:
                return getWiredBellLight();
            case 17:
                return getBoatBellLight();
            case 18:
                return getFireCAMLight();
            default:
                return getDefultLight();
        }
    }

    /**
     * The Context is needed only to turn section titles into strings, so the map keys follow the
     * device language.
     */
    public Map<String,ArrayList<LightGroup>> getTotalPrompt(int productId,Context context){
        // Only 16 yields the doorbell sections; 15 and every other id yield the camera sections.
        switch(productId){
            case 15:
                return getCameLight(context);
            case 16:
                return getDoorbellLight(context);
            default:
                return getCameLight(context);
        }
    }
    /**
     * 默认
     */
    private ArrayList<LightGroup> getDefultLight(){
        // Three groups of two entries each, blinking blue then steady blue, titled
        // WIFI_HINT_LAGEL_0 through 2.
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        mList0.add(new Light(R.string.LIGTH_LABEL_0_1, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_0,mList0));

        ArrayList<Light> mList1 = new ArrayList<>();
        mList1.add(new Light(R.string.LIGTH_LABEL_1_1, R.drawable.icon_blue_light_blinking));
        mList1.add(new Light(R.string.LIGTH_LABEL_1_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_1,mList1));

        ArrayList<Light> mList2 = new ArrayList<>();
        mList2.add(new Light(R.string.LIGTH_LABEL_2_1, R.drawable.icon_blue_light_blinking));
        mList2.add(new Light(R.string.LIGTH_LABEL_2_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_2,mList2));
        return arrayList;
    }

    /**
     * 正常状态
     */
    private ArrayList<LightGroup> getNormalLight(){
        // Same as the default list, except that the first group gains a third, red blinking entry.
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        mList0.add(new Light(R.string.LIGTH_LABEL_0_1, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_2, R.drawable.icon_blue_light));
        mList0.add(new Light(R.string.flashing_red_AP_hotspot_online, R.drawable.icon_red_light_blinking));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_0,mList0));

        ArrayList<Light> mList1 = new ArrayList<>();
        mList1.add(new Light(R.string.LIGTH_LABEL_1_1, R.drawable.icon_blue_light_blinking));
        mList1.add(new Light(R.string.LIGTH_LABEL_1_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_1,mList1));

        ArrayList<Light> mList2 = new ArrayList<>();
        mList2.add(new Light(R.string.LIGTH_LABEL_2_1, R.drawable.icon_blue_light_blinking));
        mList2.add(new Light(R.string.LIGTH_LABEL_2_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_2,mList2));
        return arrayList;
    }

    /**
     * 非正常状态
     */
    private ArrayList<LightGroup> getAbNormalLight(){
        // Groups here are titled by device kind rather than by step: green lights in the first
        // two, one blue blinking entry in the last.
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        mList0.add(new Light(R.string.OUTDOOR_NET_LED_LIGHT_HINT, R.drawable.icon_green_light));
        arrayList.add(new LightGroup(R.string.Camera_Outdoor_name,mList0));

        ArrayList<Light> mList1 = new ArrayList<>();
        mList1.add(new Light(R.string.OUTDOOR_LAN_LIGHT, R.drawable.icon_green_light));
        mList1.add(new Light(R.string.OUTDOOR_LAN_LIGHT_OFF, R.drawable.icon_blue_light_gray));
        arrayList.add(new LightGroup(R.string.ai_camera,mList1));

        ArrayList<Light> mList2 = new ArrayList<>();
        mList2.add(new Light(R.string.battery_cam_blue_blink, R.drawable.icon_blue_light_blinking));
        arrayList.add(new LightGroup(R.string.battery_camera,mList2));
        return arrayList;
    }

    /**
     * 门铃
     */
    private ArrayList<LightGroup> getBellLight(){
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        mList0.add(new Light(R.string.LIGTH_DOOR_LABEL_0, R.drawable.icon_red_light));
        mList0.add(new Light(R.string.LIGTH_DOOR_LABEL_1, R.drawable.icon_red_light_blinking));
        mList0.add(new Light(R.string.LIGTH_DOOR_LABEL_2, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_DOOR_LABEL_3, R.drawable.icon_green_light));
        // Title 0 is not a valid Android resource id, so this single group has no title string,
        // and passing it to getString would throw Resources.NotFoundException.
        arrayList.add(new LightGroup(0,mList0));
        return arrayList;
    }
    /**
     * 游轮门铃
     */
    private ArrayList<LightGroup> getBoatBellLight(){
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        // Starts with a red blinking entry ahead of the blue pair used by the default first group.
        mList0.add(new Light(R.string.flashing_red_networking, R.drawable.icon_red_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_1, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_0,mList0));
        return arrayList;
    }
    /**
     * 烟火CAM
     */
    private ArrayList<LightGroup> getFireCAMLight(){
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        // Same first group as getBoatBellLight, plus a second group that holds only the steady
        // blue entry from the default third group.
        mList0.add(new Light(R.string.flashing_red_networking, R.drawable.icon_red_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_1, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_0,mList0));

        ArrayList<Light> mList2 = new ArrayList<>();
        mList2.add(new Light(R.string.LIGTH_LABEL_2_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_2,mList2));
        return arrayList;
    }
    /**
     * 电源门铃
     */
    private ArrayList<LightGroup> getWiredBellLight(){
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        mList0.add(new Light(R.string.DOORBELL_LIGTH_WEAK_STEADY_BOOT, R.drawable.icon_blue_light_half));
        mList0.add(new Light(R.string.DOORBELL_LIGTH_OFF_SHUT_DOWN, R.drawable.icon_blue_light_gray));
        mList0.add(new Light(R.string.DOORBELL_LIGTH_BRIGHT_WIFI, R.drawable.icon_blue_light));
        mList0.add(new Light(R.string.DOORBELL_LIGTH_FLASH_CONNECT, R.drawable.icon_blue_light_blinking));
        // Also titled 0; four blue states ordered half, off, steady, blinking.
        arrayList.add(new LightGroup(0,mList0));
        return arrayList;
    }

    /**
     * 广角
     */
    private ArrayList<LightGroup> getSquareCameraLight(){
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        // Only the first group of the default list.
        mList0.add(new Light(R.string.LIGTH_LABEL_0_1, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_2, R.drawable.icon_blue_light));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_0,mList0));
        return arrayList;
    }

    /**
     * 瞳
     */
    private ArrayList<LightGroup> getToseeCameraLight(){
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        // Uses the red_blink and blue_blink drawables rather than the icon_ set used elsewhere.
        mList0.add(new Light(R.string.battery_cam_red_blink, R.drawable.red_blink));
        mList0.add(new Light(R.string.battery_cam_blue_blink, R.drawable.blue_blink));
        arrayList.add(new LightGroup(R.string.WIFI_HINT_LAGEL_0,mList0));

        return arrayList;
    }

    private ArrayList<LightGroup> getOutSideCamLight(){
        // Two groups: the first mixes blue entries with an amber one, the second pairs amber with
        // an off icon for the LAN light.
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        mList0.add(new Light(R.string.LIGTH_DOOR_LABEL_2, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_1, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_2, R.drawable.icon_blue_light));
        mList0.add(new Light(R.string.OUTDOOR_NET_LED_LIGHT_HINT, R.drawable.icon_amber_light));
        arrayList.add(new LightGroup(R.string.Camera_Outdoor_name,mList0));


        ArrayList<Light> mList1 = new ArrayList<>();
        mList1.add(new Light(R.string.OUTDOOR_LAN_LIGHT, R.drawable.icon_amber_light));
        mList1.add(new Light(R.string.OUTDOOR_LAN_LIGHT_OFF, R.drawable.lan_light_off));
        arrayList.add(new LightGroup(R.string.AI_Outdoor_name,mList1));
        return arrayList;
    }
    /**
     * 低功耗门铃
     */
    private ArrayList<LightGroup> getLowPowerDoorBell(){
        // Same as getOutSideCamLight without the leading LIGTH_DOOR_LABEL_2 entry.
        ArrayList<LightGroup> arrayList = new ArrayList<>();

        ArrayList<Light> mList0 = new ArrayList<>();
        mList0.add(new Light(R.string.LIGTH_LABEL_0_1, R.drawable.icon_blue_light_blinking));
        mList0.add(new Light(R.string.LIGTH_LABEL_0_2, R.drawable.icon_blue_light));
        mList0.add(new Light(R.string.OUTDOOR_NET_LED_LIGHT_HINT, R.drawable.icon_amber_light));
        arrayList.add(new LightGroup(R.string.Camera_Outdoor_name,mList0));


        ArrayList<Light> mList1 = new ArrayList<>();
        mList1.add(new Light(R.string.OUTDOOR_LAN_LIGHT, R.drawable.icon_amber_light));
        mList1.add(new Light(R.string.OUTDOOR_LAN_LIGHT_OFF, R.drawable.lan_light_off));
        arrayList.add(new LightGroup(R.string.AI_Outdoor_name,mList1));
        return arrayList;
    }

    private Map<String,ArrayList<LightGroup>> getCameLight(Context context){
        // LinkedHashMap keeps insertion order, so normal comes before special when iterated; keys
        // are localized strings, so if two resolved to the same text the second put would replace
        // the first list.
        Map<String,ArrayList<LightGroup>> map = new LinkedHashMap<>();
        map.put(context.getResources().getString(R.string.normal),getNormalLight());
        map.put(context.getResources().getString(R.string.special),getAbNormalLight());
        return map;
    }

    private Map<String,ArrayList<LightGroup>> getDoorbellLight(Context context){
        // Three sections in insertion order, battery, powered, then low power, the last reusing
        // the default list.
        Map<String,ArrayList<LightGroup>> map = new LinkedHashMap<>();
        map.put(context.getResources().getString(R.string.Smart_bell_Battery_Default),getBellLight());
        map.put(context.getResources().getString(R.string.Smart_bell_Power_Default),getWiredBellLight());
        map.put(context.getResources().getString(R.string.low_power_doorbell),getDefultLight());
        return map;
    }


    /**
     * An inner rather than static class, so each Light holds a reference to its factory and can
     * only be built through a factory instance.
     */
    public class Light{
        /**
         * String resource for the hint text; imgRid is the drawable paired with it.
         */
        public int strRid;
        public int imgRid;
        public Light( int strRid,int imgRid){
            this.strRid = strRid;
            this.imgRid = imgRid;
        }
    }
    /**
     * The list is stored as passed, not copied, so later changes to it show up in the group.
     */
    public class LightGroup{
        /**
         * Resource id of the group title; the doorbell lists pass 0.
         */
        public int tetleRid;
        public ArrayList<Light> list;

        public LightGroup(int tetleRid,ArrayList<Light> list){
            this.tetleRid = tetleRid;
            this.list = list;
        }
    }
}
