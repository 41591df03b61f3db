// Stand-in of the host platform (kd.bos): the user service handed to the permission filters.
package kd.bos.servicehelper.user;

public class UserService {
}
