<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>用户中心</title></head>
<body style="text-align:center;padding-top:30%;color:#666">用户中心<br>登录后这里显示您的帐号与余额。</body></html>
