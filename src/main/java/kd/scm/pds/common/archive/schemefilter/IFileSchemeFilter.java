package kd.scm.pds.common.archive.schemefilter;

/**
 * 归档方案（pds_filescheme）过滤插件的标识：插件按 “pds_filescheme.IFileSchemeFilter” 注册
 */
public interface IFileSchemeFilter {
}
