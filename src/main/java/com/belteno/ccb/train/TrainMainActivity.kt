package com.belteno.ccb.train

//广告
const val TRAIN_VIEW_TYPE_AD = 0
//列表
const val TRAIM_VIEW_TYPE_LIST = 1

/**
 * Formats a seconds string: "7" gives "07:00", "45" gives "45:00", "125" gives "2:05:00".
 * Non-numeric input is returned unchanged.
 */
fun formatTime(time:String):String{
    try {
        var seconds = Integer.parseInt(time)
        if(seconds<10){
            return "0" + time + ":00"
        }else if(seconds>60){
            return  (seconds/60).toString() + ":" + (if (seconds % 60 < 10) "0" + seconds%60 else seconds%60)+":00"
        }else{
            return  time+":00"
        }
    }catch (e: Exception){
        return  time
    }
}
