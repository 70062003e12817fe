package com.melridex.mbsmap;

/**
 * 返回错误代码
 * @className: ErrorCode
 */
public enum ErrorCode{
	/**
	 * Ordinals follow declaration order, so inserting or reordering codes changes any stored or
	 * compared ordinal value.
	 */
	Error_OK,                               	//完成，无错误
	Error_No_Net,                             	//无网络
	Error_No_LocalFile,                         //本地不存在数据文件
	Error_No_LocalFile_NoType,                  //本地不存在数据文件，且未选择类型
	Error_LocalFilePath_Error,                  //本地文件路径错误
	Error_ParseLocalFile_Exception,             //解析本地文件时发生异常
	Error_GetdatafromLocalfile_Fail,            //未能从本地文件获取数据
	Error_Download_Fail,                        //下载失败
	Error_Download_WithNet_Fail,                //通过网络下载失败
	Error_CityCode_Not_Equal,                   //城市代码不一致
	Error_DomNull,                              //Dom树为空
	Error_ParseMallDom_Failed,                  //解析商场Dom树失败
	Error_MallList_Null,                        //商场列表为空
	Error_initCityMallListByType,               //按类型初始化城市商场列表时出错
}
